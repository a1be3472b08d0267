/*
 * Builds a code-based password reset screen tied to the mobile number held by DataManager. A send
 * button asks SdkApiClient for a "psw_change" verification message and starts a 120-second
 * CodeCountDownTimer that relabels the button each second; a failed reply cancels that timer and
 * restores the button. The submit button checks two fields, swaps itself for a spinner and sends
 * both values through requestChangePasswordByCode. The footer switches to RegisterFragment, whose
 * footer switches back here. onDestroy stops any running countdown.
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
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.FooterView;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

/**
 * Form that sends a verification code to the stored mobile number and submits it with the entered
 * value through requestChangePasswordByCode.
 */
public class ForgotPasswordFragment extends FormFragment {

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    private Button sendCodeButton;
    private EditText accountInput;
    private EditText codeInput;
    private Button submitButton;
    private LoadingView loadingView;

    /**
     * Null until the first send click. Each click replaces it with a new timer, and the disabled
     * button limits that to one click per countdown.
     */
    private CodeCountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcCodeModifyPassword, container, false);

        TitleBarView titleBarView = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });
        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through backTo to a fresh UserCenterFragment rather than host.back().
                // This is the same target used after a successful change.
                host.backTo(UserCenterFragment.newInstance());
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterModifyPwTitle));

        FooterView footerView = (FooterView) rootView.findViewById(ResourceUtil.Id.mumuUcCodeModifyPwFooter);
        footerView.setNextStep(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.switchFragment(RegisterFragment.newInstance());
                    }
                },
                ResourceUtil.Strings.mumuUserCenterPwModifyByPw);

        ((TextView) rootView.findViewById(ResourceUtil.Id.mumuUcVerifyPhoneTips))
                .setText(String.format(getString(ResourceUtil.Strings.mumuUserCenterPwModifyVerifyPhone),
                        DataManager.getInstance().getMobile()));

        accountInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwCaptcha);
        // The first field only gets a clear button. The second also gets the show-password icon
        // through bindInputField.
        bindClearButton(accountInput, rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwCaptchaClean));

        sendCodeButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwCaptchaBt);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from DataManager, not from any field on this screen, so the
                // code always goes to the stored number.
                SdkApiClient.getInstance().requestVerification(
                        DataManager.getInstance().getMobile(), "psw_change",
                        new ApiCallback<Envelope>(getActivity()) {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                // Cancels the countdown that this click starts right after issuing
                                // the request. It then restores the enabled state, color and label
                                // that onFinish would set.
                                countDownTimer.cancel();
                                MessageToast.showTextFrom(host, message);
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setTextColor(host.getResources()
                                        .getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
                                sendCodeButton.setText(
                                        host.getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
                            }

                            // Success needs no action: the countdown keeps running and the button
                            // stays disabled until onFinish.
                            @Override
                            public void onSuccess(Envelope envelope) {

                            }
                        });

                // The button is disabled as soon as the request is sent, not when it succeeds, so
                // further taps cannot send more codes during the countdown.
                sendCodeButton.setEnabled(false);
                // 120 * 1000 ms with a 1000 ms step gives about 120 ticks, and each tick shows the
                // whole seconds left.
                countDownTimer = new CodeCountDownTimer(120 * 1000, 1000);
                countDownTimer.start();
            }
        });

        codeInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNew);
        bindInputField(codeInput,
                rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNewClean),
                rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNewShowPwd));

        submitButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuModifyPasswordButton);
        loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuModifyPasswordButtonBarView);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getEditableText().toString();
                // The first field must be non-empty before the second is checked. Each empty field
                // gets its own hint string as the toast.
                if (TextUtils.isEmpty(account)) {
                    MessageToast.showTextFrom(getActivity(),
                            getString(ResourceUtil.Strings.mumuSdkLoginCaptchaHint));
                    return;
                }

                String code = codeInput.getEditableText().toString();
                if (TextUtils.isEmpty(code)) {
                    MessageToast.showTextFrom(getActivity(),
                            getString(ResourceUtil.Strings.mumuUserCenterPwNewHint));
                    return;
                }

                // The spinner replaces the button so the form cannot be submitted twice. Only
                // onFailure swaps them back, because success leaves the screen.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);

                SdkApiClient.getInstance().requestChangePasswordByCode(account, code,
                        new ApiCallback<Envelope>(getActivity()) {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                loadingView.setVisibility(View.GONE);
                                submitButton.setVisibility(View.VISIBLE);
                                MessageToast.showTextFrom(
                                        host, message);
                            }

                            @Override
                            public void onSuccess(Envelope envelope) {
                                host.backTo(UserCenterFragment.newInstance());
                                MessageToast.showTextFrom(host,
                                        host.getString(ResourceUtil.Strings.mumuUserCenterSetPwSuccess));
                            }
                        });
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running, so its onTick and onFinish do not update the
        // button after the fragment is destroyed. The null check covers screens where send was
        // never tapped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A non-static inner class, so its callbacks can reach sendCodeButton, getResources() and
     * getString() of the enclosing fragment.
     */
    class CodeCountDownTimer extends CountDownTimer {

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalGray20));
            // Integer division drops the fraction. For example, 119500 ms left shows "119".
            sendCodeButton.setText(String.valueOf((millisUntilFinished) / 1000));
        }

        @Override
        public void onFinish() {
            // Sets the same enabled state, color and label as the failure callback, so the button
            // ends up the same on either path.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
            sendCodeButton.setText(getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
        }
    }
}
