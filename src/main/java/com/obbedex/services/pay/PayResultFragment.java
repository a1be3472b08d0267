/*
 * Shows the outcome of a payment with an icon and a message, then decides how the host finishes.
 * The channel and result come from newInstance, and onCreateView reloads them from the arguments
 * before building the view. The back button (only for SUCCESS) and the return-to-game button both
 * go through showResultAndFinish. After a success, that method may first push an identity check
 * with BindPhoneFragment named as the next fragment, and it always ends by calling
 * host.completePay. isAvailable instead finishes the host with the result directly.
 */
package com.obbedex.services.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.usercenter.BindPhoneFragment;
import com.obbedex.services.usercenter.IdentifyUserFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.TitleBarView;

public class PayResultFragment extends FormFragment implements Availability {
    private Const.PayChannel payChannel;
    private Const.PayResult payResult;

    /**
     * reason is accepted but not stored. Channel and result are also kept in the arguments, so
     * they survive the fragment being recreated.
     */
    public static PayResultFragment newInstance(Const.PayChannel payChannel,
                                                Const.PayResult payResult,
                                                String reason) {
        PayResultFragment fragment = new PayResultFragment();
        fragment.payChannel = payChannel;
        fragment.payResult = payResult;
        Bundle args = new Bundle();
        args.putSerializable("pay_channel", payChannel);
        args.putSerializable("pay_result", payResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments take precedence over the fields, so a recreated fragment, whose fields are
        // null, still gets its channel and result.
        Bundle args = getArguments();
        if (args != null) {
            payChannel = (Const.PayChannel) args.getSerializable("pay_channel");
            payResult = (Const.PayResult) args.getSerializable("pay_result");
        }
        // layout
        View layout = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentPayResult,
                container, false);
        // header
        TitleBarView titleBar = (TitleBarView) layout.findViewById(
                ResourceUtil.Id.mumuSdkTitleBarViewId);
        titleBar.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does nothing for any result other than SUCCESS.
                if (payResult == Const.PayResult.SUCCESS) {
                    showResultAndFinish();
                }
            }
        }, getString(payChannel.getTitleId()));
        // main
        ImageView iconView = (ImageView) layout.findViewById(ResourceUtil.Id.mumuSdkPayResultIcon);
        TextView msgView = (TextView) layout.findViewById(ResourceUtil.Id.mumuSdkPayResultMsg);
        // Only SUCCESS and FAILED set an icon and text; any other result keeps what the layout
        // defines.
        switch (payResult) {
            case SUCCESS:
                iconView.setImageResource(ResourceUtil.Drawable.mumuSdkIconPaySuccess);
                msgView.setText(ResourceUtil.Strings.mumuSdkPaySuccess);
                break;
            case FAILED:
                iconView.setImageResource(ResourceUtil.Drawable.mumuSdkIconPayFailed);
                msgView.setText(ResourceUtil.Strings.mumuSdkPayFailure);
                break;
            default:
                break;
        }
        // action
        layout.findViewById(ResourceUtil.Id.mumuSdkPayReturnGame).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showResultAndFinish();
                    }
                });
        return layout;
    }

    @Override
    public boolean isAvailable() {
        // Skips the bind-mobile check in showResultAndFinish and finishes with the stored result.
        host.finishWithResult(payResult);
        return true;
    }

    private void showResultAndFinish() {
        // Stays true unless the identity screen is pushed; in that case completePay is told not to
        // show the result.
        boolean shouldShowResult = true;
        if (payResult == Const.PayResult.SUCCESS) {
            UserCenterInfo userCenterInfo = DataManager.getInstance()
                    .getUserCenterInfo(DataManager.getInstance().getUid());
            // The check applies only when the center info exists, isBindMobileAfterPay() is true
            // and isBindMobile() is false.
            if (userCenterInfo != null
                    && userCenterInfo.isBindMobileAfterPay()
                    && !userCenterInfo.isBindMobile()) {
                // jump to IdentifyUserFragment to bind mobile
                Bundle bundle = new Bundle();
                // Arguments for IdentifyUserFragment; BindPhoneFragment's class name is passed
                // under next_fragment.
                bundle.putInt("title", ResourceUtil.Strings.mumuUserCenterBindMobileForAccountSafety);
                bundle.putInt("identify_type", 1);
                bundle.putString("next_fragment", BindPhoneFragment.class.getName());
                bundle.putInt("bind_type", 3);
                IdentifyUserFragment identifyUserFragment = new IdentifyUserFragment();
                identifyUserFragment.setArguments(bundle);
                host.pushFragment(identifyUserFragment, true, "IdentifyUserFragment");
                shouldShowResult = false;
            }
        }
        // Called in every case, after any push, with the original payResult.
        host.completePay(payResult, shouldShowResult);
    }
}
