/*
 * Recharge success page offering two follow-ups: starting the pay-password identify flow, or
 * reporting a successful pay result to the host. The close button exits the page unless
 * handlePayStatus handles it, and the two action listeners are attached in onResume on the view
 * kept from onCreateView.
 */
package com.obbedex.services.usercenter.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.Const;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.IdentifyUserFragment;
import com.obbedex.services.util.ResourceUtil;

public class RechargeInfoFragment extends FormFragment {

    private View rootView;

    public static RechargeInfoFragment newInstance() {
        RechargeInfoFragment fragment = new RechargeInfoFragment();
        // The bundle is empty, so this screen reads no arguments.
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LayoutInflater i = LayoutInflater.from(getContext());
        rootView = i.inflate(ResourceUtil.Layout.mumuSdkFragmentRechargeSuccessPage, container, false);


        // GONE removes the back control from the layout entirely.
        rootView.findViewById(ResourceUtil.Id.layoutBack).setVisibility(View.GONE);
        View closeBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!host.handlePayStatus()) {
                    host.exitPage();
                }
            }
        });;


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Attached on every resume and replacing the previous listener. It relies on rootView
        // having been set in onCreateView.
        rootView.findViewById(ResourceUtil.Id.mumuSdkPswSetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置支付密码
                IdentifyUserFragment.startPayPasswordIdentify(host, "fragment_tag_goods_info");
            }
        });

        rootView.findViewById(ResourceUtil.Id.mumuSdkChagePwsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its id, this button reports a successful pay result to the host.
                host.notifyPayResult(Const.PayResult.SUCCESS);
            }
        });
    }
}
