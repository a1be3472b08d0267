/*
 * Collects a phone number and an SMS code, then either attaches the phone to the signed-in account
 * or signs in with the ticket, depending on `bindType`. `onCreateView` reads `bindType` and
 * `ticket` from the arguments, sets the title, hint and extra option from them, and wires the
 * submit button to `submit`. For `bindType` 1, `submit` sends `loginWithCode`, which ends in
 * `openResultPage` and a `UserIdFragment`. Any other type goes through `bindMobile`, which
 * refetches the profile on success and pops the back stack through "IdentifyUserFragment". The
 * input fields and `submitButton` are assigned in `onCreateView` and used by every later callback,
 * so that method must run first.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.login.UserIdFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.event.EventBuses;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.TitleBarView;

import java.util.List;

/**
 * 登录成功后绑定手机号
 */
public class BindPhoneFragment extends BaseUserCenterFragment {

    /**
     * Read from the "bind_type" argument. It decides the title, the phone hint, whether the extra
     * option is shown and which request `submit` sends.
     */
    int bindType;
    /**
     * Read from the "ticket" argument and sent with every request. `bindMobile` refuses to start
     * while it is null.
     */
    String ticket;
    EditText mobileInput;
    EditText codeInput;
    MuMuLoadingButton submitButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 2 is kept only when there are no arguments at all. A bundle without "bind_type" gives 0
        // from `getInt`, which takes the default title and the non-2 hint, and shows an extra
        // option whose click does nothing.
        bindType = 2;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bindType = bundle.getInt("bind_type");
            ticket = bundle.getString("ticket");
        }

        applyCaptchaState(2);

        ((TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView)).setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a payment, handlePayStatus closes the host with the pay status.
                if (!host.handlePayStatus()) {
                    // Outside a payment, the host is told the login was cancelled before it
                    // finishes.
                    host.notifyLoginCancel(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
                    host.finish();
                }
            }
        });

        int titleTextResId;

        switch (bindType) {
            case 2:
                // For type 2 the title depends on the cached profile of the current uid: already
                // bound gives the change-phone title, while unbound or no cached profile gives the
                // input-phone title.
                UserCenterInfo userInfo = DataManager.getInstance().getUserCenterInfo(
                        DataManager.getInstance().getUid());
                if (userInfo != null && userInfo.isBindMobile()) {
                    titleTextResId = ResourceUtil.Strings.mumuUserCenterChangeBindPhone;
                } else {
                    titleTextResId = ResourceUtil.Strings.mumuUserCenterInputBindPhone;
                }
                break;
            case 3:
                titleTextResId = ResourceUtil.Strings.mumuUserCenterBindMobileForAccountSafety;
                break;
            default:
                titleTextResId = ResourceUtil.Strings.mumuUserCenterInputBindPhone;
                break;
        }
            View layoutBackBtn = view.findViewById(ResourceUtil.Id.layoutBack);
        layoutBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `popBack` closes the host when the back stack is empty and otherwise pops its
                // top entry. `removeSelf` then drops this fragment from the manager's list.
                popBack();
                removeSelf();
            }
        });
        setTitleText(titleTextResId);

        final MuMuEditTextLayout inputMobileLayout = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        mobileInput = (EditText) inputMobileLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        if (bindType == 2) {
            mobileInput.setHint(ResourceUtil.Strings.mumuInputAccountBindMobile);
        } else {
            mobileInput.setHint(ResourceUtil.Strings.mumuUserCenterInputPhone);
        }
        inputMobileLayout.setLimitedPhoneInput();

        final MuMuEditTextLayout inputCaptchaLayout = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        codeInput = (EditText) inputCaptchaLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        codeInput.setHint(ResourceUtil.Strings.mumuSdkLoginCaptchaHint);
        inputCaptchaLayout.setCaptchaInput();

        MuMuCaptchaButton capchaBtn = (MuMuCaptchaButton) inputCaptchaLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        // The send-code button is tied to the phone field with the "mobi_change" string, the same
        // string `CaptchaFragment` passes to `requestVerification`.
        capchaBtn.bindInput(mobileInput, "mobi_change");

        submitButton = (MuMuLoadingButton) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        submitButton.setText(ResourceUtil.Strings.mumuUserCenterBind);
        // Only type 2 hides the extra option below the button. Every other type shows it with a
        // click listener.
        final boolean skippable = bindType == 2;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        TextView signWithOther = (TextView) view.findViewById(ResourceUtil.Id.mumuSdkSignOption);
        signWithOther.setText(ResourceUtil.Strings.mumuSdkLoginBindWithhold);
        if (skippable) {
            signWithOther.setVisibility(View.GONE);
        } else {
            signWithOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 signs in with the ticket alone through `confirmTicket`, and type 3
                    // closes the host. Any other visible case, such as 0, ignores the click.
                    if (bindType == 1) {
                        confirmTicket();
                    } else if (bindType == 3) {
                        host.close();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Validates both fields before any request goes out. An empty phone shows a prompt and stops,
     * and an empty code is prompted inside `readCode`.
     */
    private void submit() {
        String phone = null;
        Editable content = mobileInput.getText();
        if (content != null) {
            phone = content.toString();
        }
        if (TextUtils.isEmpty(phone)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuUserCenterInputPhone);
            return;
        }

        String code = readCode();
        if (TextUtils.isEmpty(code)) {
            // `readCode` has already shown the empty-code message, so this only stops.
            return;
        }

        // Type 1 registers or signs in with phone and code. Every other type binds or changes the
        // phone of the current account.
        if (bindType == 1) {
            loginWithCode(phone, code);

        } else {
            bindMobile(phone, code);
        }
    }

    /**
     * Returns the code text, or null when the field has no text. It shows the empty-code toast
     * itself, but callers still have to check for empty.
     */
    private String readCode() {
        String code = null;
        Editable codeText = codeInput.getText();
        if (codeText != null) {
            code = codeText.toString();
        }
        if (TextUtils.isEmpty(code)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuSdkLoginErrorCaptchaNull);
        }
        return code;
    }

    private void bindMobile(final String mobile, String captcha) {
        // Checked before `showLoading` so that the button is not left in the loading state.
        if (ticket == null) {
            MessageToast.showResText(ResourceUtil.Strings.mumuSdkUpgradeErrUnknowError);
            return;
        }
        // Each failure callback below calls `showButton` to undo this.
        submitButton.showLoading();

        // An account that already has a bound phone goes through the change-phone request, and an
        // unbound one through bind phone. Both requests share the callback below.
        boolean isBinded = false;
        final UserCenterInfo userInfo = DataManager.getInstance().getUserCenterInfo(
                DataManager.getInstance().getUid());
        if (userInfo != null) {
            isBinded = userInfo.isBindMobile();
        }

        ApiCallback<Envelope> apiCallback = new ApiCallback<Envelope>(getActivity()) {
            @Override
            public void onFailure(int errorCode, String message) {
                submitButton.showButton();
                MessageToast.showTextFrom(getActivity(), message);
            }

            @Override
            public void onSuccess(final Envelope response) {
                // After the server accepts, the profile is fetched again so the cached info, the
                // floating window and the saved login all reflect the new binding. A failure of
                // this fetch restores the button and shows the message.
                SdkApiClient.getInstance().requestUserCenter(1, new ApiCallback<UserCenterEnvelope>(getActivity()) {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        submitButton.showButton();
                        MessageToast.showTextFrom(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(UserCenterEnvelope response) {
                        // The refreshed envelope goes out on the global bus for the floating
                        // window, and the converted profile replaces the cached one.
                        EventBuses.globalBus.post(new MuMuFloatingManager.EnvelopeHolder(response));
                        DataManager.getInstance().saveUserCenterInfo(UserCenterInfo.convert(response));
                        // The saved login is updated only when a valid one exists. Its username
                        // comes from the server's nick name, the mobile is the number the user
                        // typed, and the bind flag comes from the response.
                        LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
                        if (loginInfo != null) {
                            loginInfo.setUsername(response.getNickName());
                            loginInfo.setMobile(mobile);
                            loginInfo.setBindMobile(response.isBindMobile());
                            DataManager.getInstance().saveLoginInfo(loginInfo);
                        }
                        MessageToast.showResText(ResourceUtil.Strings.mumuBindSuccess);
                        // Pops every entry down to and including the one named
                        // "IdentifyUserFragment", returning to the screen that started the
                        // identification flow.
                        host.getSupportFragmentManager().popBackStack("IdentifyUserFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        removeSelf();
                    }
                });
            }
        };

        if (isBinded) {
            SdkApiClient.getInstance().requestChangePhone(mobile, captcha, ticket, apiCallback);
        } else {
            SdkApiClient.getInstance().requestBindPhone(mobile, captcha, ticket, apiCallback);
        }
    }

    private void loginWithCode(final String mobile, String captcha) {
        // Sends the ticket, phone and code. On success, the login is saved under this phone before
        // the result page opens.
        SdkApiClient.getInstance().requestRegister(
                ticket,
                mobile,
                captcha,
                new ApiCallback<LoginEnvelope>(getActivity()) {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        submitButton.showButton();
                        MessageToast.showTextFrom(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope response) {
                        LoginHelper.saveLoginInfo(getActivity(), mobile, response);
                        openResultPage(response);
                    }

                    @Override
                    public void handleEnvelope(LoginEnvelope response) {
                        // Codes 0, 2001 and 3001 open the result page here and skip the default
                        // envelope handling. Every other code goes to the superclass.
                        switch (response.getCode()) {
                            case 0:
                            case 2001:
                            case 3001:
                                openResultPage(response);
                                break;
                        default:
                            super.handleEnvelope(response);
                        }
                    }

                    @Override
                    protected String onVerify(LoginEnvelope loginEnvelope) {
                        // Opens the login web view with no nick name and returns the string it
                        // gives back.
                        return LoginHelper.openLoginWebView(getActivity(), null,
                                loginEnvelope);
                    }
                }
        );
    }

    private void confirmTicket() {
        // Signs in with the ticket alone. `submitButton.showButton` in `onFailure` has nothing to
        // undo on this path, because no loading was shown.
        SdkApiClient.getInstance().requestQuickLogin(
                ticket,
                new ApiCallback<LoginEnvelope>(getActivity()) {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        submitButton.showButton();
                        MessageToast.showTextFrom(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(LoginEnvelope response) {
                        // No phone is entered on this path, so the login is saved with an empty
                        // mobile.
                        LoginHelper.saveLoginInfo(host, "", response);
                        openResultPage(response);
                    }

                    @Override
                    public void handleEnvelope(LoginEnvelope response) {
                        switch (response.getCode()) {
                            case 0:
                            case 2001:
                            case 3001:
                                openResultPage(response);
                                // The success toast is posted through `runOnUiThread`, so it is
                                // shown on the main thread whatever thread `handleEnvelope` runs
                                // on.
                                host.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageToast.showResText(ResourceUtil.Strings.mumuSdkLoginSuccess);
                                    }
                                });
                                break;
                            default:
                                super.handleEnvelope(response);
                        }
                    }

                    @Override
                    protected String onVerify(LoginEnvelope loginEnvelope) {
                        // Unlike `loginWithCode`, this passes the envelope's nick name to the web
                        // view.
                        return LoginHelper.openLoginWebView(getActivity(), loginEnvelope.nickName,
                                loginEnvelope);
                    }
                }
        );
    }

    private void openResultPage(LoginEnvelope response) {
        // Builds a `UserIdFragment` carrying the login envelope and this fragment's "user_id"
        // argument, then has the host replace the current fragment with it. The id is 0 when the
        // key is absent and is omitted when there are no arguments.
        removeSelf();
        UserIdFragment fragment = new UserIdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_envelope", response);
        Bundle outside = getArguments();
        if (outside != null) {
            bundle.putInt("user_id", outside.getInt("user_id"));
        }
        fragment.setArguments(bundle);
        host.replaceFragment(fragment);
    }

    private void removeSelf() {
        // Removes only the first `BindPhoneFragment` found in the manager's list and stops. A null
        // list leaves everything as it is.
        List<Fragment> fragmentList = host.getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                if (fragmentList.get(i) instanceof BindPhoneFragment) {
                    fragmentList.remove(i);
                    break;
                }
            }
        }
    }

    private void popBack() {
        // With nothing to pop, the whole host is closed instead.
        if (host.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            host.close();
        } else {
            host.getSupportFragmentManager().popBackStack(null, 0);
        }
    }
}
