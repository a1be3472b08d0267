/*
 * Builds a sign-in screen with two modes picked by a pair of radio buttons: phone number plus SMS
 * code, or account ID or phone plus password. onCreateView inflates and sizes the form once and
 * picks the starting mode from the arguments or the last saved login. Checking a radio runs
 * switchToMobileMode or switchToIdMode, which swap the account field between preferredMobile and
 * preferredId. The login button reads the checked radio, validates the fields and the protocol
 * checkbox, fetches a device ID, then sends the request. Success reaches the host through
 * LoginHelper.finishLogin or saveLoginInfo, and failures restore the button through showError.
 */
package com.obbedex.services.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.usercenter.SetPasswordWithSmsCodeFragment;
import com.obbedex.services.usercenter.coupon.WebDialogFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.ProtocolCheckBoxView;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.LaunchAndAwait;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;

/**
 * The form's views are held in fields and assigned only on the first onCreateView, since later
 * calls return the same cached rootView.
 */
public class LoginFragment extends FormFragment implements Availability {

    /**
     * Inflated once and then reused; once it is non-null, onCreateView skips all setup and only
     * detaches it from its previous parent.
     */
    protected View rootView;
    private RadioButton mobileRadio;
    private RadioButton idRadio;
    private MuMuEditTextLayout accountLayout;
    private MuMuEditTextLayout codeLayout;
    private EditText accountEdit;
    private EditText codeEdit;
    private MuMuCaptchaButton captchaButton;
    private MuMuLoadingButton loginButton;
    private TextView signUpQuicklyLink;
    private TextView forgotPasswordLink;
    private View linksDivider;
    private ProtocolCheckBoxView protocolCheckBox;

    /** 需要使用之前保存的账号 */
    private boolean useSavedAccount = true;
    /**
     * Phone text shown in the account field in mobile mode. It comes from the prefer_mobile
     * argument or the last SMS login, and is overwritten with the field's text each time the user
     * switches to ID mode.
     */
    private String preferredMobile;
    /**
     * True until switchToMobileMode first finds preferredMobile empty; that one time it re-reads
     * prefer_mobile from the arguments, and later empty cases just clear the field.
     */
    private boolean mobileHintPending = true;
    /**
     * Counterpart of preferredMobile for ID mode: filled from prefer_id or the last password
     * login's uid, and replaced by the field's text whenever the user switches to mobile mode.
     */
    private String preferredId;
    /**
     * Same one-shot fallback as mobileHintPending, but re-reading the int prefer_id argument.
     */
    private boolean idHintPending = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call builds the form; the else branch returns the same views, so typed
        // text and the selected mode are still there when the user comes back from another
        // fragment.
        if (rootView == null) {
            rootView = LayoutInflater
                    .from(getContext())
                    .inflate(ResourceUtil.Layout.mumuSdkSignInUp, container, false);
            TitleBarView titleBar1 = (TitleBarView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
            titleBar1.setTitleText(getString(ResourceUtil.Strings.mumuSdkSignInOrSignUp));
            titleBar1.setCloseButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing counts as a cancelled login: the host is told the login failed, with
                    // the cancel message, before it finishes.
                    host.notifyLoginFailed(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
                    host.finish();
                }
            });
            RadioGroup subtitleGroup = (RadioGroup)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitleGroup);
            // The listener is registered before mobileRadio and idRadio are assigned. It reads
            // them only when a radio is checked, which happens further down, after every view the
            // switch methods touch has been looked up.
            subtitleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == mobileRadio.getId()) {
                        switchToMobileMode();
                    } else
                    if (checkedId == idRadio.getId()) {
                        switchToIdMode();
                    }
                }
            });
            mobileRadio = (RadioButton)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle1);
            mobileRadio.setText(ResourceUtil.Strings.mumuSdkSignInWithPhone);
            idRadio = (RadioButton)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle2);
            idRadio.setText(ResourceUtil.Strings.mumuSdkSignInWithPassword);
            accountLayout = (MuMuEditTextLayout)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
            // Rows, fields and the login button all take their height from the same
            // inputEditTextHeightKey dimension.
            ViewGroup.LayoutParams accountLayoutParams = accountLayout.getLayoutParams();
            accountLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            accountLayout.setLayoutParams(accountLayoutParams);
            codeLayout = (MuMuEditTextLayout)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
            ViewGroup.LayoutParams codeLayoutParams = codeLayout.getLayoutParams();
            codeLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            codeLayout.setLayoutParams(codeLayoutParams);
            accountEdit = (EditText)
                    accountLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
            ViewGroup.LayoutParams accountEditParams = accountEdit.getLayoutParams();
            accountEditParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            accountEdit.setLayoutParams(accountEditParams);
            // getDimensionPixelSize returns pixels, so the text size is set with COMPLEX_UNIT_PX;
            // this keeps the value from being scaled a second time as sp.
            accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            codeEdit = (EditText)
                    codeLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
            ViewGroup.LayoutParams codeEditParams = codeEdit.getLayoutParams();
            codeEditParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            codeEdit.setLayoutParams(codeEditParams);
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            // Both rows come from one layout and each has its own SMS button. The account row's
            // button is hidden, and only the code row's button is kept, as captchaButton.
            MuMuCaptchaButton smsButton1 = (MuMuCaptchaButton)
                    accountLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
            ViewGroup.LayoutParams smsButton1LayoutParams = smsButton1.getLayoutParams();
            smsButton1LayoutParams.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, false);
            smsButton1.setLayoutParams(smsButton1LayoutParams);
            smsButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            smsButton1.setVisibility(View.GONE);
            captchaButton = (MuMuCaptchaButton)
                    codeLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
            ViewGroup.LayoutParams smsButtonLayoutParams = captchaButton.getLayoutParams();
            smsButtonLayoutParams.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, false);
            captchaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            captchaButton.setLayoutParams(smsButtonLayoutParams);
            // The captcha button is bound to accountEdit, the field that holds the phone number in
            // mobile mode, with the "login" tag passed as is.
            captchaButton.bindInput(accountEdit, "login");
            signUpQuicklyLink = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSignOption);
            signUpQuicklyLink.setText(getString(ResourceUtil.Strings.mumuSdkSignUpQuickly) + " >");
            signUpQuicklyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is reused when the user returns, so the code or password is cleared
                    // before leaving rather than kept in the field.
                    codeEdit.setText("");
                    host.showFragment(new SignUpQuicklyFragment(), true, "SignUpQuicklyFragment");
                }
            });
            linksDivider = rootView.findViewById(ResourceUtil.Id.mumuSdkDivider);
            forgotPasswordLink = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSignOption2);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeEdit.setText("");
                    openForgotPassword();
                }
            });
            View signInButtonLayout = rootView.findViewById(ResourceUtil.Id.mumuSdkInputButtonLayout);
            signInButtonLayout.setPadding(0, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputButtonMarginKey, false), 0, 0);
            loginButton = (MuMuLoadingButton)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
            ViewGroup.LayoutParams loginButtonLayoutParams = loginButton.getLayoutParams();
            loginButtonLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            loginButton.setLayoutParams(loginButtonLayoutParams);
            loginButton.setText(ResourceUtil.Strings.mumuSdkLoginButton);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is read from the radio group at click time, so the request matches
                    // the form on screen; with neither radio checked, the click does nothing.
                    final int checkedId = subtitleGroup.getCheckedRadioButtonId();
                    if (checkedId == mobileRadio.getId()) {
                        loginWithMobile();
                    } else
                    if (checkedId == idRadio.getId()) {
                        loginWithId();
                    }
                }
            });
            // With no arguments, switchToId stays true. With arguments it is recomputed, so a
            // bundle lacking both prefer_mobile and prefer_id gives mobile mode. In either case a
            // saved login can still override it below.
            boolean switchToId = true;
            boolean hasPreference = false;
            int preferId = 0;
            boolean lastLoginWithPassword = false;
            final Bundle args = getArguments();
            if (args != null) {
                useSavedAccount = args.getBoolean("default_account", true);
                preferredMobile = args.getString("prefer_mobile");
                preferId = args.getInt("prefer_id");
                // prefer_id is an int where 0 means absent, since getInt returns 0 for a missing
                // key; a nonzero value is kept as its decimal string.
                if (preferId != 0) {
                    preferredId = preferId + "";
                }
                // Example: prefer_mobile empty and prefer_id 10086 give preferredId "10086",
                // hasPreference true and switchToId true, so ID mode opens with that ID. If both
                // are given, the phone wins and mobile mode opens.
                hasPreference = !TextUtils.isEmpty(preferredMobile) || preferId != 0;
                switchToId = TextUtils.isEmpty(preferredMobile) && !TextUtils.isEmpty(preferredId);
            }
            // The saved login is consulted only when the arguments name no account and
            // default_account is not false.
            if (!hasPreference && useSavedAccount) {
                LoginInfo lastLogin = DataManager.getInstance().getCurrentLogin();
                // 在没有通过参数强制注定登录类型时, 使用上次选定的
                if (lastLogin != null) {
                    lastLoginWithPassword = lastLogin.isLastSignInWithPassword();
                    // A last login with SMS selects mobile mode, and the saved preferredMobile
                    // fills the account field.
                    if (lastLoginWithPassword) {
                        switchToId = true;
                        preferredId = lastLogin.getUid() + "";
                    } else {
                        switchToId = false;
                        preferredMobile = lastLogin.getMobile();
                    }
                }
            }
            // Checking a radio fires the group listener when the check changes, and the listener
            // runs the matching switch method, which fills the account field and sets the hints.
            if (switchToId) {
                idRadio.setChecked(true);
            } else {
                mobileRadio.setChecked(true);
            }
            protocolCheckBox = (ProtocolCheckBoxView) rootView.findViewById(ResourceUtil.Id.mumuSdkLoginProtocolView);
            protocolCheckBox.setProtocolContentClickListener(new ProtocolCheckBoxView.ProtocolClickListener() {
                @Override
                public void onProtocolClick(String url) {
                    openProtocol(url);
                }
            });
        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned. endViewTransition first ends any disappearing
            // transition that would keep it attached.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private boolean isProtocolChecked() {
        // Returns false while the checkbox has not been looked up, so a login attempt is refused
        // instead of touching a null view.
        return protocolCheckBox != null ? protocolCheckBox.isChecked() : false;
    }

    private void openProtocol(String url) {
        Logger.innerDebug(url);
        WebDialogFragment.showDialog(getActivity(), url);
    }

    /**
     * Saves the account field, which still holds the ID-mode text, into preferredId before
     * overwriting it, so switching back restores what was typed.
     */
    private void switchToMobileMode() {
        accountLayout.setLimitedPhoneInput();
        final Editable idInput = accountEdit.getText();
        if (idInput != null) {
            preferredId = idInput.toString();
        }
        // Example: prefer_mobile "13800000000" opens mobile mode. The user clears it and switches
        // to ID, which makes preferredMobile "". On switching back, mobileHintPending is still
        // true, so the argument is restored. Clearing it again and repeating leaves the field
        // empty.
        if (!TextUtils.isEmpty(preferredMobile)) {
            accountEdit.setText(preferredMobile);
        } else if (mobileHintPending) {
            mobileHintPending = false;
            final Bundle args = getArguments();
            if (args != null) {
                String prefer = args.getString("prefer_mobile");
                if (!TextUtils.isEmpty(prefer)) {
                    accountEdit.setText(prefer);
                } else {
                    accountEdit.setText("");
                }
            } else {
                accountEdit.setText("");
            }
        } else {
            accountEdit.setText("");
        }
        accountEdit.setHint(ResourceUtil.Strings.mumuUserCenterInputPhone);
        codeEdit.setHint(ResourceUtil.Strings.mumuSdkLoginCaptchaHint);
        // Both switch methods clear the code field, so a password never carries over into the SMS
        // code field, and an SMS code never carries over into the password field.
        codeEdit.setText("");
        codeLayout.setCaptchaInput();
        // The forgot-password link and its divider appear only in ID mode.
        linksDivider.setVisibility(View.GONE);
        forgotPasswordLink.setVisibility(View.GONE);
    }

    /**
     * Mirror of switchToMobileMode: the phone text is saved into preferredMobile, then the field
     * shows preferredId, the int prefer_id argument once, or nothing.
     */
    private void switchToIdMode() {
        final Editable phoneInput = accountEdit.getText();
        if (phoneInput != null) {
            preferredMobile = phoneInput.toString();
        }
        if (!TextUtils.isEmpty(preferredId)) {
            accountEdit.setText(preferredId);
        } else if (idHintPending) {
            idHintPending = false;
            final Bundle args = getArguments();
            if (args != null) {
                int prefer = args.getInt("prefer_id");
                if (prefer != 0) {
                    accountEdit.setText(prefer + "");
                } else {
                    accountEdit.setText("");
                }
            } else {
                accountEdit.setText("");
            }
        } else {
            accountEdit.setText("");
        }
        accountEdit.setHint(ResourceUtil.Strings.mumuSdkInputMobileOrId);
        codeEdit.setHint(ResourceUtil.Strings.mumuLoginInputPw);
        codeEdit.setText("");
        // The account row uses setPhoneInput here instead of setLimitedPhoneInput, and the code
        // row becomes a password field with its captcha button hidden.
        accountLayout.setPhoneInput();
        codeLayout.setPasswordInput();
        captchaButton.setVisibility(View.GONE);
        linksDivider.setVisibility(View.VISIBLE);
        forgotPasswordLink.setVisibility(View.VISIBLE);
    }

    private void openForgotPassword() {
        Bundle bundle = new Bundle();
        // Opens the password reset screen in forgot mode. The numeric option values are passed on
        // unchanged to SetPasswordWithSmsCodeFragment.
        bundle.putBoolean("forget", true);
        bundle.putInt("identify_type", 0);
        bundle.putInt("theme", 1);
        Fragment fragment = new SetPasswordWithSmsCodeFragment();
        fragment.setArguments(bundle);
        host.showFragment(fragment, true, "SetPasswordWithSmsCodeFragment");
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty account,
     * empty code, unchecked protocol. Only when all three pass does the button show loading.
     */
    private void loginWithMobile() {
        final String account = accountEdit.getText().toString();
        final String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorAccountNull));
        } else if (TextUtils.isEmpty(code)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorCaptchaNull));
        } else if (!isProtocolChecked()) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginProtocolToast));
        } else {
            loginButton.showLoading();
            // The request is sent only after fetchDeviceId answers, and only if the fragment still
            // has an activity. Both failure callbacks go through showError, which puts the button
            // back.
            LoginHelper.fetchDeviceId(getActivity(), new LoginHelper.DeviceIdCallback() {
                @Override
                public void onDeviceId(String deviceId) {
                    if (getActivity() != null) {
                        SdkApiClient.getInstance().requestLoginByMobile(account, code, new ApiCallback<LoginEnvelope>(getActivity()) {
                            @Override
                            public void onFailure(int m, String reason) {
                                showError(reason);
                            }

                            @Override
                            public void onSuccess(LoginEnvelope model) {
                                // The typed account is passed to LoginHelper.finishLogin as the
                                // login's phone number.
                                LoginHelper.finishLogin(host, account, model);
                            }

                            @Override
                            public String onVerify(LoginEnvelope model) {
                                // When the server asks for verification, LoginHelper opens a web
                                // view for it, and its string result is returned to ApiCallback.
                                return LoginHelper.openLoginWebView(getActivity(), account, model);
                            }
                        });
                    }
                }

                @Override
                public void onDeviceIdError(int code, String message) {
                    showError(message);
                }
            });

        }
    }

    /**
     * Password login. The account field may hold an ID or a mobile number.
     */
    private void loginWithId() {
        final String account = accountEdit.getText().toString();
        final String password = codeEdit.getText().toString();
        // Same order of checks as loginWithMobile, with a password-specific toast for an empty
        // second field; the request goes through requestRegisterCode with the account and
        // password.
        if (TextUtils.isEmpty(account)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorAccountNull));
        } else if (TextUtils.isEmpty(password)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordNull));
        } else if (!isProtocolChecked()) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginProtocolToast));
        } else {
            loginButton.showLoading();
            LoginHelper.fetchDeviceId(getActivity(), new LoginHelper.DeviceIdCallback() {

                @Override
                public void onDeviceId(String deviceId) {
                    if (getActivity() != null) {
                        SdkApiClient.getInstance().requestRegisterCode(account, password, new ApiCallback<LoginEnvelope>(getActivity()) {
                            @Override
                            public void onFailure(int m, String reason) {
                                showError(reason);
                            }

                            @Override
                            public void onSuccess(LoginEnvelope model) {
                                // A direct success stores the session with an empty mobile and
                                // reports it to the host. saveLoginInfo marks it as a password
                                // sign-in, so when this record is later read back as the current
                                // login, onCreateView opens ID mode with its uid.
                                final LoginInfo loginInfo = saveLoginInfo(getActivity(), "", model);
                                host.notifyLoginSuccess(loginInfo.convert());
                            }

                            @Override
                            public String onVerify(LoginEnvelope model) {
                                final String urlWithTicket = SdkApiClient.getInstance().getUrlWithTicket(model.getUrl(), model.ticket);
                                // The verification page URL carries the envelope's ticket. If the
                                // envelope is not cancelable and already holds a user token, the
                                // session is saved before the page opens. The string
                                // LaunchAndAwait.launch returns goes back to ApiCallback.
                                if (!model.cancelable && !TextUtils.isEmpty(model.userToken)) {
                                    saveLoginInfo(getActivity(), "", model);
                                }
                                return LaunchAndAwait.launch(getActivity(), urlWithTicket, model.cancelable);
                            }
                        });
                    }
                }

                @Override
                public void onDeviceIdError(int code, String message) {
                    showError(message);
                }
            });
        }
    }

    /**
     * Static and given the activity explicitly, so it uses no fragment state. It copies the
     * envelope's tokens and account flags and sets the prior-login, logged-in and password flags
     * to true. It then stores the record, makes it the active login with switchLogin, and finally
     * calls SDKApi login with the game uid and matrix token.
     */
    public static LoginInfo saveLoginInfo(Activity activity, String mobile, LoginEnvelope model) {
        LoginInfo info = new LoginInfo();
        info.setGameToken(model.gameToken);
        info.setGameUid(model.gameUid);
        info.setToken(model.userToken);
        info.setUsername(model.nickName);
        info.setUid(model.uid);
        info.setMobile(mobile);
        info.setRegister(model.register);
        info.setBindMobile(model.bindMobile);
        info.setSetPsw(model.setPsw);
        info.setPriorLogin(true);
        info.setLogin(true);
        info.setLastSignInWithPassword(true);
        info.matrixToken = model.matrixToken;
        DataManager.getInstance().saveLoginInfo(info);
        DataManager.getInstance().switchLogin(info);
        SDKApi.getInst().login(activity, model.gameUid, model.matrixToken);
        return info;
    }

    private void showError(String reason) {
        // Shows the reason and swaps the loading state back to the normal button so the user can
        // try again.
        MessageToast.showText(reason);
        loginButton.showButton();
    }

    @Override
    public boolean isAvailable() {
        // Reports the login to the host as cancelled on every call, then returns true.
        host.notifyLoginFailed(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
        return true;
    }

}
