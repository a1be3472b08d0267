/*
 * Verifies the current pay password before a new one may be set. The confirm action sends the
 * entered code to SdkApiClient's pay password check with "pay_psw_change". A normal success opens
 * step 1 of SetPayPasswordFragment with the ticket the check returns. Result code 2102 instead
 * shows how many tries remain and locks the confirm button once none are left. The value stored
 * under FORM_TAG is passed both to the identification path and to SetPayPasswordFragment, where it
 * decides navigation after the reset.
 */
package com.obbedex.services.usercenter.paypassword;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CheckPayPasswordEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.IdentifyUserFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;

import org.jetbrains.annotations.Nullable;

public class VerifyPayPasswordFragment extends PinInputFragment {

    private TextView mTipsText;
    private String mTicket;
    private View mClearView;

    public VerifyPayPasswordFragment(){
        mode = 0;
    }

    public static VerifyPayPasswordFragment newInstance(String ticket) {
        VerifyPayPasswordFragment fragment = new VerifyPayPasswordFragment();
        Bundle args = new Bundle();
        // The argument named ticket is stored under FORM_TAG and read back as mTicket in
        // onCreateView.
        args.putString(FormFragment.FORM_TAG, ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup parent, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mTicket = bundle.getString(FormFragment.FORM_TAG);
        }

        if(view != null){
            mClearView = view.findViewById(ResourceUtil.Id.mumuSdkChagePwsBtn);
            // Made visible explicitly for this screen.
            mClearView.setVisibility(View.VISIBLE);
            mTipsText = (TextView) view.findViewById(ResourceUtil.Id.mumuSdkCommitSdkPayPwsFailTips);

            mClearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // A null or empty mTicket makes the click do nothing.
                if(!TextUtils.isEmpty(mTicket)) {
                    IdentifyUserFragment.startPayPasswordIdentify(host, mTicket);
                }
                }
            });

            // chanceExhausted is kept on the fragment instance, so a view rebuilt after the tries
            // ran out shows the zero-chance tip and the disabled button again.
            if (chanceExhausted) {
                showRemainChance(5, 0);
            }
            showError(getString(ResourceUtil.Strings.mumuSdkInputPayPasswordTitle));
            showTip(getString(ResourceUtil.Strings.mumuSdkBackToSignInPage));
            setConfirmAction(host.getResources().getString(ResourceUtil.Strings.mumuUserCenterNext), new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SdkApiClient.getInstance().requestCheckPayPassword(getInputCode(), "pay_psw_change", new ApiCallback<CheckPayPasswordEnvelope>(host) {
                        @Override
                        public void onSuccess(CheckPayPasswordEnvelope data) {
                            // isAdded guards against a reply that arrives after the fragment has
                            // left its activity, when getString and view updates can't be used.
                            if (isAdded() && data != null) {
                                // 2102: show the error count and the remaining chances
                                if (data.getCode() == 2102) {
                                    showRemainChance(data.errorCount, data.remainChance);
                                    return;
                                }
                                // The ticket returned by the check authorises the reset; mTicket
                                // goes along as the origin tag, and lastCode is null because step
                                // 1 has no earlier code.
                                host.startFragment(SetPayPasswordFragment.newInstance(1, data.ticket, null, mTicket), true);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            if (isAdded()) {
                                MessageToast.showText(message);
                                clearCode();
                                // Resets the button label and re-enables it, so another attempt
                                // can start with the now cleared code.
                                showTitle(getString(ResourceUtil.Strings.mumuUserCenterNext));
                            }
                        }
                    });
                }
            });
        }
        return view;
    }

    private void showTitle(String title) {
        enableConfirm();
        confirmButton.setText(title);
    }

    /**
     * Always clears the entered code; a negative chance shows no tip. For example, chance 2 shows
     * the tip with 2 and keeps confirm enabled, while chance 0 also sets chanceExhausted and
     * disables confirm.
     */
    private void showRemainChance(int errorCount, int chance) {
        clearCode();
        if (chance >= 0) {
            mTipsText.setVisibility(View.VISIBLE);
            String formatString = getResources().getString(ResourceUtil.Strings.mumuSdkCommitPayPwsFialTips, Integer.valueOf(chance));
            // Html.fromHtml applies any markup inside the formatted tip string before it is shown.
            mTipsText.setText(Html.fromHtml(formatString));

            if (chance == 0) {
                chanceExhausted = true;
                disableConfirm();
            }
        }
    }
}
