/*
 * Shows the page that invites the user to set a pay password, with back, close and set buttons
 * wired to the hosting screen. The set button starts user identification for a pay password and
 * carries the goods-info tag onward.
 */
package com.obbedex.services.usercenter.paypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.IdentifyUserFragment;
import com.obbedex.services.util.ResourceUtil;

public class PayPasswordGuideFragment extends FormFragment {

    public static PayPasswordGuideFragment newInstance() {
        return new PayPasswordGuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentSetPswGuidePage, parent, false);
        view.findViewById(ResourceUtil.Id.layoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });
        view.findViewById(ResourceUtil.Id.mumuSdkCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the host only while the goods info is not shown; otherwise the
                // click does nothing.
                if (!host.isGoodsInfoShown()) {
                    host.finish();
                }
            }
        });

        view.findViewById(ResourceUtil.Id.mumuSdkPswSetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "fragment_tag_goods_info" is the same tag SetPayPasswordFragment checks after a
                // successful reset, where it brings the goods info back instead of navigating to a
                // tag.
                IdentifyUserFragment.startPayPasswordIdentify(host, "fragment_tag_goods_info");
            }
        });
        return view;
    }
}
