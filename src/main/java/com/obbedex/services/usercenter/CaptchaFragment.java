/*
 * First step of changing the bound phone: sends an SMS code to the stored mobile and verifies what
 * the user types. On success it opens `UsercenterMobileFragment` with the ticket from the server.
 * The root view is inflated once and reused across `onCreateView` calls. The static `lastSendTime`
 * holds the end of a 120-second resend cooldown, so the countdown survives view recreation and new
 * instances. `onDestroyView` stops the timer, and the next `onCreateView` restarts it from the
 * time that is left.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CaptchaEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.TextCountDown;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

/**
 * 变更绑定手机号第一步，验证手机验证码
 */
public class CaptchaFragment extends FormFragment {
    private Button sendButton;
    private Button nextButton;
    private View rootView;
    private EditText captchaInput;
    private LoadingView loadingView;

    private TextCountDown countDownTimer;
    /**
     * End of the resend cooldown in milliseconds, or -1 when there is none. Because it is static,
     * every instance shares it.
     */
    private static long lastSendTime = -1;

    public static CaptchaFragment newInstance() {
        CaptchaFragment fragment = new CaptchaFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views. Later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcChangePhone1,
                    container, false);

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
                    host.goBack();
                }
            }, getString(ResourceUtil.Strings.mumuUserCenterChangePhone));

            TextView phoneTips = (TextView) rootView.findViewById(ResourceUtil.Id.mumuUcChangePhoneTips);
            String hint = getString(ResourceUtil.Strings.mumuUserCenterPwModifyVerifyPhone);
            // The tip text is the hint string formatted with the stored mobile.
            phoneTips.setText(String.format(hint, DataManager.getInstance().getMobile()));

            captchaInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcChangePhoneCaptcha);
            bindClearButton(captchaInput, rootView.findViewById(ResourceUtil.Id.mumuUcChangePhoneCaptchaClean));
            sendButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuUcChangePhoneCaptchaBt);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled and the countdown starts before the request, so a
                    // second tap cannot send twice.
                    disableSendButton();

                    countDownTimer = new TextCountDown(120000, 1000L, sendButton);
                    countDownTimer.start();

                    // A send at time T sets the cooldown end to T + 120000.
                    lastSendTime = System.currentTimeMillis() + 120000;

                    SdkApiClient.getInstance().requestVerification(
                            DataManager.getInstance().getMobile(),
                            "mobi_change",
                            new ApiCallback<Envelope>(getActivity()) {
                                @Override
                                public void onSuccess(Envelope response) {
                                    MessageToast.showTextFrom(getActivity(), response.getMsg());
                                }

                                @Override
                                public void onFailure(int errorCode, String message) {
                                    MessageToast.showTextFrom(getActivity(), message);
                                    // A failed send clears the cooldown entirely, so the user can
                                    // try again at once.
                                    countDownTimer.stop();
                                    lastSendTime = -1;

                                    enableSendButton();
                                }
                            }
                    );
                }
            });

            nextButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
            loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuUcChangePhoneNextBarView);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String captcha = captchaInput.getEditableText().toString();

                    if (TextUtils.isEmpty(captcha)) {
                        MessageToast.showTextFrom(getActivity(),
                                CaptchaFragment.this.getString(ResourceUtil.Strings.mumuSdkLoginCaptchaHint));

                    } else {

                        // The loading view replaces the button while the code is checked, which
                        // blocks repeat submits.
                        loadingView.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);

                        SdkApiClient.getInstance().requestCaptcha(
                                DataManager.getInstance().getMobile(),
                                captcha,
                                new ApiCallback<CaptchaEnvelope>(getActivity()) {
                                    @Override
                                    public void onSuccess(CaptchaEnvelope response) {
                                        // The code is cleared so that it is not still shown when
                                        // the user comes back to this step.
                                        captchaInput.setText("");
                                        loadingView.setVisibility(View.GONE);
                                        nextButton.setVisibility(View.VISIBLE);

                                        // The ticket returned for the verified code is handed to
                                        // the next step.
                                        host.showFragment(UsercenterMobileFragment.newInstance(response.ticket), true);

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String message) {
                                        loadingView.setVisibility(View.GONE);
                                        nextButton.setVisibility(View.VISIBLE);
                                        MessageToast.showTextFrom(getActivity(), message);
                                    }
                                }
                        );
                    }
                }
            });
        } else {
            // A reused view may still be attached to its old parent. `endViewTransition` ends any
            // pending removal animation so that `removeView` takes effect before the view is
            // returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        // Runs for a new view and for the kept one, whose timer onDestroyView stopped.
        long current = System.currentTimeMillis();
        // A cooldown with more than 2 seconds left restarts the countdown from the remainder. For
        // example, an end 45000 ms ahead gives a 45-second countdown. Two seconds or less, or -1,
        // re-enables the button.
        if (lastSendTime > current + 2000) {
            disableSendButton();

            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            countDownTimer = new TextCountDown(lastSendTime - current, 1000L, sendButton);
            countDownTimer.start();
        } else {
            enableSendButton();
        }
        return rootView;
    }

    /**
     * Greys out the send button while a code is cooling down.
     */
    private void disableSendButton() {
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalGray20));
    }

    /**
     * Restores the send button's colour and its original label, which the countdown had replaced.
     */
    private void enableSendButton(){
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
        sendButton.setText(getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
    }

    @Override
    public void onDestroyView() {
        // Only the timer is stopped, because the view itself is kept for the next `onCreateView`.
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }
}
