/*
 * Lets the user replace the account's mobile number: request a verification code for the new
 * number, type it in and confirm. The send button starts a 120-second CodeCountDownTimer that
 * keeps the button disabled and shows the seconds left; a failed code request cancels it early.
 * Confirming sends the number, the code and the ticket passed to newInstance. On success the
 * cached login gets the new number, the profile is reloaded to refresh the nickname, and the
 * screen switches to the user center. onDestroy stops any running timer.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

public class UsercenterMobileFragment extends FormFragment {
    private EditText mobileEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    /**
     * Replaced on each send; failure and onDestroy cancel only the latest timer.
     */
    private CodeCountDownTimer codeTimer;
    private LoadingView loadingView;

    private String ticket;

    /**
     * The ticket is kept only in this field, not in fragment arguments, and is passed unchanged to
     * requestChangePhone when the user confirms.
     */
    public static UsercenterMobileFragment newInstance(String ticket) {
        UsercenterMobileFragment usercenterMobileFragment = new UsercenterMobileFragment();
        usercenterMobileFragment.ticket = ticket;
        return usercenterMobileFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkUcChangePhone2, container, false);
        final TitleBarView titleBarView = view.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });
        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterChangePhone));

        mobileEdit = view.findViewById(ResourceUtil.Id.mumuUcChangePhoneNewNumber);
        bindClearButton(mobileEdit, view.findViewById(ResourceUtil.Id.mumuUcChangePhoneNewNumberClean));

        codeEdit = view.findViewById(ResourceUtil.Id.mumuUcChangePhoneNewCaptcha);
        bindClearButton(codeEdit, view.findViewById(ResourceUtil.Id.mumuUcChangePhoneNewCaptchaClean));

        sendCodeButton = view.findViewById(ResourceUtil.Id.mumuUcChangePhoneNewCaptchaBt);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only emptiness is checked. The number is sent as typed, together with the fixed
                // purpose string for this flow.
                final String mobileNo = mobileEdit.getEditableText().toString();
                if (TextUtils.isEmpty(mobileNo)) {
                    MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterChangePhoneNewHint));
                } else {
                    SdkApiClient.getInstance().requestVerification(mobileNo, "mobi_change", new ApiCallback<Envelope>(getActivity()) {
                        @Override
                        public void onFailure(int key, String msg) {
                            MessageToast.showTextFrom(getActivity(), msg);
                            // A failed request stops the countdown and restores the button's
                            // label, colour and enabled state, so the user can retry at once.
                            codeTimer.cancel();
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
                            sendCodeButton.setText(getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
                        }

                        @Override
                        public void onSuccess(Envelope envelope) {
                            // On success the server's message is shown, and the button stays
                            // disabled until the countdown ends.
                            MessageToast.showTextFrom(getActivity(), envelope.getMsg());
                        }
                    });
                    // The button is disabled and the timer started as soon as the request is
                    // issued, not when it succeeds, so repeated taps are blocked while the call
                    // runs.
                    sendCodeButton.setEnabled(false);
                    // 120 × 1000 = 120000 ms in total, with a tick every second.
                    codeTimer = new CodeCountDownTimer(120*1000, 1000);
                    codeTimer.start();
                }
            }
        });

        confirmButton = view.findViewById(ResourceUtil.Id.mumuUcChangePhoneChange);
        loadingView = view.findViewById(ResourceUtil.Id.mumuUcChangePhoneChangeBarView);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both fields must be non-empty. Each empty one shows its own hint and stops
                // before any request.
                final String mobileNo = mobileEdit.getEditableText().toString();
                if (TextUtils.isEmpty(mobileNo)) {
                    MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterChangePhoneNewHint));
                    return;
                }

                String code = codeEdit.getEditableText().toString();
                if (TextUtils.isEmpty(code)) {
                    MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuSdkLoginCaptchaHint));
                    return;
                }

                // Replacing the button with the spinner blocks a second submit. Only the failure
                // path swaps them back.
                loadingView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                SdkApiClient.getInstance().requestChangePhone(mobileNo, code, ticket, new ApiCallback<Envelope>(getActivity()) {
                    @Override public void onFailure(int resultCode, String msg) {
                        loadingView.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                        MessageToast.showTextFrom(getActivity(), msg);
                    }

                    @Override public void onSuccess(Envelope response) {
                        // The new number is written into the cached login before the profile
                        // reload. With no valid login stored, the success path ends here.
                        LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
                        if (loginInfo != null) {
                            loginInfo.setMobile(mobileNo);
                            refreshUserInfo(loginInfo);
                        }
                    }
                });
            }
        });
        return view;
    }

    private void refreshUserInfo(final LoginInfo loginInfo) {
        // Both outcomes end in finishLogin. A failed profile load still saves the new number and
        // reports success; only the nickname refresh is skipped.
        SdkApiClient.getInstance().requestUserCenter(
                1,
                new ApiCallback<UserCenterEnvelope>(getActivity()) {
                    @Override
                    public void onFailure(int resultCode, String msg) {
                        finishLogin();
                    }

                    @Override
                    public void onSuccess(UserCenterEnvelope envelope) {
                        UserCenterInfo userInfo = UserCenterInfo.convert(envelope);
                        // If convert returns null, the old username is kept.
                        if (userInfo != null) {
                            loginInfo.setUsername(userInfo.getNickName());
                        }
                        finishLogin();
                    }

                    private void finishLogin() {
                        MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterChangePhoneChangeSuccess));
                        // Saving happens after the optional nickname update, so the stored login
                        // holds both changes.
                        DataManager.getInstance().saveLoginInfo(loginInfo);
                        host.switchTo(UserCenterFragment.newInstance());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the fragment is destroyed. The
        // field is still null if no code was ever requested.
        if (codeTimer != null) codeTimer.cancel();
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalGray20));
            // Integer division truncates: 119500 ms left shows "119".
            sendCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets back its normal label and colour and can be
            // tapped again.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
            sendCodeButton.setText(getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
        }
    }
}
