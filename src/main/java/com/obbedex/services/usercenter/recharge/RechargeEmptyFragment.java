/*
 * Shows a fixed recharge success page with only a close action.
 */
package com.obbedex.services.usercenter.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ResourceUtil;

public class RechargeEmptyFragment extends FormFragment {

    public static RechargeEmptyFragment newInstance() {
        return new RechargeEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentRechargeSdkCoinSuccessPage, container, false);
        // INVISIBLE hides the back control but keeps its space in the layout.
        view.findViewById(ResourceUtil.Id.layoutBack).setVisibility(View.INVISIBLE);
        View closeBtn = view.findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the page only when handlePayStatus returns false.
                if(!host.handlePayStatus()) {
                    host.exitPage();
                }
            }
        });;
        return view;
    }
}
