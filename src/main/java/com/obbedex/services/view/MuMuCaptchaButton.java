/*
 * Button that requests an SMS verification code. A tap reports an analytics event and validates
 * the number from the bound input. It then sends the request, first fetching device info if no
 * device id is stored. It disables itself at once and starts a countdown. A failed request stops
 * the countdown and re-enables the button. Results go to the optional SendResultListener.
 * bindInput or bindAccount decides whether the code targets the typed number or a bound account.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.SimpleTextWatcher;
import com.obbedex.services.util.TextCountDown;
import com.obbedex.services.util.UiUtil;

/**
 * 验证码按钮，发送后倒计时期间不可重复点击
 */
public class MuMuCaptchaButton extends TextView {

    /**
     * phoneInput is set only by bindInput. phoneNumber holds the extra argument from bindInput or
     * the account from bindAccount.
     */
    private EditText phoneInput;
    private String phoneNumber;
    private boolean sendByAccount;

    private TextCountDown countDownTimer;
    private SendResultListener sendListener;

    public MuMuCaptchaButton(Context context) {
        this(context, null);
    }

    public MuMuCaptchaButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuMuCaptchaButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setBackgroundResource(ResourceUtil.Drawable.mumuSdkButtonBlueBackground);
        super.setTextColor(getResources().getColorStateList(ResourceUtil.Color.mumuSdkGlobalTextColor));
        super.setText(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha);
        super.setGravity(Gravity.CENTER);

        // Installed through super because this class's own setOnClickListener throws. Every tap
        // therefore goes to onSendClick.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
    }

    /**
     * 不允许设置另外的点击事件
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Any caller trying to replace the click handling gets IllegalAccessError.
        throw new IllegalAccessError("This method is not allow for user!");
    }

    public void setSendListener(SendResultListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * 绑定输入框在第一次和内容变化时设置是否可点击状态
     *
     * @param input       输入框
     * @param phoneNumber 发送验证码时附带的参数
     */
    public void bindInput(EditText input, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        phoneInput = input;

        // The starting state follows the input: the button is disabled while the input is empty.
        setEnabled(!TextUtils.isEmpty(input.getText()));

        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes do not re-enable the button while the countdown runs. For example,
                // clearing and retyping the number mid-countdown leaves the button disabled.
                if (countDownTimer == null || !countDownTimer.isRunning()) {
                    setEnabled(!TextUtils.isEmpty(s));
                }
            }
        });
    }

    public void bindAccount(String account) {
        this.phoneNumber = account;
        sendByAccount = true;
        // Enabled without any input check. Unless bindInput was also called, phoneInput stays
        // null, so sendCaptcha passes a null phone and the account path is taken.
        setEnabled(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            // Stops the countdown so it does not keep running for a detached view.
            countDownTimer.stop();
        }
    }

    public void onSendClick() {
        AnalyticsReporter.reportEvent("login_sms_send");

        sendCaptcha();
    }

    private Activity getActivity() {
        return UiUtil.getActivity(getContext());
    }

    private void sendCaptcha() {
        String phone = null;
        if (phoneInput != null) {
            phone = phoneInput.getText().toString();
            // An empty number reports failure with the account-empty message. It returns before
            // the button is disabled or the countdown starts.
            if (TextUtils.isEmpty(phone)) {
                if (sendListener != null) {
                    sendListener.onSendResult(false, getContext().getString(ResourceUtil.Strings.mumuSdkLoginErrorAccountNull));
                }
                return;
            }
        }

        requestCaptcha(phone, new ApiCallback<Envelope>(getActivity()) {
            @Override
            public void onSuccess(Envelope target) {
                if (sendListener != null) {
                    sendListener.onSendResult(true, "");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Failure stops the countdown and restores the enabled button with its original
                // label, so the user can retry at once.
                countDownTimer.stop();

                if (sendListener != null) {
                    sendListener.onSendResult(false, errorMessage);
                }

                setEnabled(true);
                setText(getContext().getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
                MessageToast.showText(errorMessage);
            }

            // Fetches a device id and then runs the whole send again, which creates and starts a
            // new countdown.
            @Override
            public void onRetry() {
                LoginHelper.fetchDeviceId(MuMuCaptchaButton.this.getActivity(), new LoginHelper.DeviceIdCallback() {
                    @Override
                    public void onDeviceId(String deviceId) {
                        sendCaptcha();
                    }

                    @Override
                    public void onDeviceIdError(int errorCode, String errorMessage) {
                        if (sendListener != null) {
                            sendListener.onSendResult(false, errorMessage);
                        }
                    }
                });
            }
        });

        // Disabled and counting down as soon as the request is issued, without waiting for its
        // result.
        setEnabled(false);
        // 120秒倒计时，每秒刷新一次
        countDownTimer = new TextCountDown(120000L, 1000L, this);
        countDownTimer.start();
    }

    public void requestCaptcha(final String phone, final ApiCallback<Envelope> callback) {
        // With no stored device id, device info is fetched and saved first, then the code is
        // requested. A failure while fetching is passed to the same callback's onFailure.
        if (TextUtils.isEmpty(DataManager.getInstance().getDeviceId())) {
            SdkApiClient.getInstance().requestDeviceInfo(new ApiCallback<DeviceEnvelope>(getActivity()) {

                @Override
                public void onSuccess(DeviceEnvelope data) {
                    DataManager.getInstance().saveDeviceInfo(data.getDeviceId(), data.getDeviceKey());
                    sendCaptchaRequest(phone, callback);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    callback.onFailure(code, errorMessage);
                }
            });
        } else {
            sendCaptchaRequest(phone, callback);
        }
    }

    /**
     * An empty phone, or the special phoneNumber value, selects the session-verification request
     * for the account, but only when bindAccount was used. Otherwise no request is made and the
     * callback is never called. For example, after bindInput(input, "x") with a number typed,
     * requestVerification(number, "x") is sent.
     */
    public void sendCaptchaRequest(final String phone, final ApiCallback<Envelope> callback) {
        // 交易密码修改
        if (TextUtils.isEmpty(phone) || phoneNumber.equals("pay_psw_change")) {
            if (sendByAccount) {
                SdkApiClient.getInstance().requestSessionVerify(phoneNumber, callback);
            }
        } else {
            SdkApiClient.getInstance().requestVerification(phone, phoneNumber, callback);
        }
    }

    /**
     * On success the message passed is always empty.
     */
    public interface SendResultListener {

        /**
         * 点击发送后的发送结果
         *
         * @param result 是否请求成功
         */
        void onSendResult(boolean result, @NonNull String errorMessage);
    }
}
