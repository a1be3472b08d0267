/*
 * Runs the two-step flow for setting a new pay password on top of PinInputFragment's code entry.
 * Step 1 only records the entered code and pushes a step-2 instance that carries the
 * identification ticket, that code and the origin tag. Step 2 asks for the code again, checks that
 * it matches, then sends the ticket and code to SdkApiClient's password reset request. On success
 * the stored user-center info is marked as having a pay password, and the host navigates according
 * to the origin tag.
 */
package com.obbedex.services.usercenter.paypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuLoadingButton;

public class SetPayPasswordFragment extends PinInputFragment {

    /**
     * Any step other than 1 acts as step 2; lastCode is the first entry and is only read in step
     * 2; fromType decides where the user goes after success.
     */
    public static SetPayPasswordFragment newInstance(int step, String ticket, String lastCode, String fromType) {
        Bundle args = new Bundle();
        args.putInt("set_pay_pwd_step", step);
        args.putString("set_pay_pwd_ticket", ticket);
        args.putString("set_pay_pwd_password", lastCode);
        args.putString(FormFragment.FORM_TAG, fromType);

        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();

        // A missing step defaults to 1; ticket and password fall back to empty strings when absent
        // or null.
        int step = bundle.getInt("set_pay_pwd_step", 1);
        final String ticket = bundle.getString("set_pay_pwd_ticket", "");
        final String password = bundle.getString("set_pay_pwd_password", "");
        final String tag = bundle.getString(FormFragment.FORM_TAG);
        if (step == 1) {
            showTip(getString(ResourceUtil.Strings.mumuSdkSetPayPwdSubtitleStep1));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The first code reaches the next instance only through its arguments, not
                    // through any shared field.
                    host.startFragment(SetPayPasswordFragment.newInstance(2, ticket, getInputCode(), tag), true);
                }
            });
        } else {
            showTip(getString(ResourceUtil.Strings.mumuSdkSetPayPwdSubtitleStep2));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clicked) {
                    String thisCode = getInputCode();
                    // A mismatch keeps the user on this step with a toast and sends no request.
                    if (!password.equals(thisCode)) {
                        MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuSdkSetPayPasswordNotSame));
                        return;
                    }

                    // The request is only sent when the clicked view is a MuMuLoadingButton, which
                    // shows loading until the callback restores the button.
                    if (clicked instanceof MuMuLoadingButton) {
                        ((MuMuLoadingButton) clicked).showLoading();
                        SdkApiClient.getInstance().requestPasswordReset(ticket, thisCode, new ApiCallback<Envelope>(getActivity()) {
                            @Override
                            public void onSuccess(Envelope data) {
                                ((MuMuLoadingButton) clicked).showButton();
                                MessageToast.showTextFrom(host, host.getString(ResourceUtil.Strings.mumuSdkSetPayPasswordSuccess));
                                Bundle bundle = getArguments();
                                final String tag = bundle.getString(FormFragment.FORM_TAG);
                                // The local pay-password flag is saved before any navigation
                                // happens.
                                updateSetPayPswState(true);
                                // Routing: no tag goes to the "SetPayPasswordFragment" tag, the
                                // goods-info tag shows the goods info if it is hidden, and any
                                // other tag is navigated to directly.
                                if (TextUtils.isEmpty(tag)) {
                                    host.navigateToTag("SetPayPasswordFragment");
                                } else if (tag.equals("fragment_tag_goods_info")) {
                                    if (!host.isGoodsInfoShown()) {
                                        host.showGoodsInfo();
                                    }
                                } else {
                                    host.navigateToTag(tag);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ((MuMuLoadingButton) clicked).showButton();
                                // The message from the callback is shown as is, and the button is
                                // restored so the user can try again.
                                MessageToast.showTextFrom(host, message);

                            }


                        });
                    }
                }
            });
        }

        return view;
    }

    /**
     * Only acts on true: reads the stored user-center info for the current uid, sets its
     * pay-password flag and saves it back.
     */
    private void updateSetPayPswState(boolean hasSetPayPassword) {
        if (hasSetPayPassword) {
            UserCenterInfo userCenterInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
            userCenterInfo.setSetPayPsw(true);
            DataManager.getInstance().saveUserCenterInfo(userCenterInfo);
        }
    }
}
