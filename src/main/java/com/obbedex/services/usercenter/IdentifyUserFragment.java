/*
 * Checks the user's identity before changing the pay password, binding a phone or changing the
 * login password. The static starters read the current user's stored mobile and pass
 * "identify_type" 0 when one exists (SMS code) or 1 when it is empty (login password). They also
 * pass a title, the next fragment's class name and an aim. onCreateView builds the matching layout
 * and enables confirm only while the second field has text. On click, type 1 sends that text with
 * the aim to requestCaptchaForAccount, and other types send it to requestCaptchaByToken. The
 * returned ticket goes to startNextFragment, which creates the next screen and shows it.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbedex.services.activity.BaseActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CaptchaEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.usercenter.paypassword.SetPayPasswordFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;

/**
 * Reuses the base layout's two rows: the first shows the mobile or a prompt and is never editable
 * here, and the second takes the input.
 */
@SuppressWarnings("StringBufferReplaceableByString")
public class IdentifyUserFragment extends BaseUserCenterFragment {
    /**
     * Looked up in onCreateView, but only the second field is read when submitting.
     */
    private EditText mobileEditText;
    /**
     * Holds the second row's input: the SMS code for type 0, or the login password for type 1.
     * Both verify methods read it.
     */
    private EditText smsCodeEditText;
    private MuMuLoadingButton submitButton;
    /**
     * Copied from "identify_aim" before the layout switch, because setupIdentifyLayout calls
     * equals on it. It must therefore be non-null whenever the type is not 1.
     */
    private String identifyAim;

    /**
     * 输入密码或短信验证码, 验证身份后, 启动修改支付密码界面.
     * 如果 service 有绑定手机号码, 将随机码发到手机上, 用户填写这个随机码.
     * 如果 service 没有绑定手机号, 要求用户输入登录密码验证身份
     */
    public static void startPayPasswordIdentify(BaseActivity host, String from_tag) {
        // Looks up the cached info for the current uid. A null record and a null mobile both count
        // as no mobile.
        final UserCenterInfo center = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        String mobile = "";
        if (center != null && center.getMobile() != null) {
            mobile = center.getMobile();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("title", ResourceUtil.Strings.mumuSdkUserIdentityVerify);
        // An empty mobile selects type 1 (password check); otherwise type 0 sends an SMS code to
        // that number.
        if (TextUtils.isEmpty(mobile)) {
            bundle.putInt("identify_type", 1);
        } else {
            bundle.putInt("identify_type", 0);
        }

        // Stored by class name. startNextFragment resolves it with Class.forName and, for this
        // class, builds it through SetPayPasswordFragment.newInstance with the ticket.
        bundle.putString("next_fragment",SetPayPasswordFragment.class.getName());
        bundle.putString("identify_aim", "pay_psw_change");
        // Carried so that startNextFragment can pass the form tag to
        // SetPayPasswordFragment.newInstance.
        bundle.putString(FormFragment.FORM_TAG, from_tag);

        IdentifyUserFragment identifyUserFragment = new IdentifyUserFragment();
        identifyUserFragment.setArguments(bundle);
        // Pushed under its simple class name, which startNextFragment later passes to
        // popBackStackTo.
        host.pushFragmentNamed(identifyUserFragment, true, IdentifyUserFragment.class.getSimpleName());
    }


    /**
     * 输入密码或短信验证码, 验证身份后, 启动绑定手机页面.
     * 如果 service 有绑定手机号码, 将随机码发到手机上, 用户填写这个随机码.
     * 如果 service 没有绑定手机号, 要求用户输入登录密码验证身份
     */
    static void startBindPhoneIdentify(BaseActivity host) {
        final UserCenterInfo center = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        String mobile = "";
        if (center != null && center.getMobile() != null) {
            mobile = center.getMobile();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("title", ResourceUtil.Strings.mumuUserCenterBind);
        if (TextUtils.isEmpty(mobile)) {
            bundle.putInt("identify_type", 1);
        } else {
            bundle.putInt("identify_type", 0);
        }

        // Travels in the same bundle that startNextFragment hands on to BindPhoneFragment.
        bundle.putInt("bind_type", 2);

        bundle.putString("next_fragment", BindPhoneFragment.class.getName());

        // An empty aim, rather than a missing one, lets setupIdentifyLayout call equals and bind
        // the captcha button to "mobi_change".
        bundle.putString("identify_aim", "");

        IdentifyUserFragment identifyUserFragment = new IdentifyUserFragment();
        identifyUserFragment.setArguments(bundle);
        host.pushFragmentNamed(identifyUserFragment, true, IdentifyUserFragment.class.getSimpleName());
    }


    //已绑定手机时直接进入短信验证码设置密码页面, 否则输入密码验证身份后启动设置密码页面
    static void startSetPasswordIdentify(BaseActivity host) {
        final UserCenterInfo userCenterInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());

        // This bundle is only used in the no-mobile branch; the SMS-code screen is pushed without
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("title", ResourceUtil.Strings.mumuUserCenterModifyPassword);
        if (userCenterInfo != null && !TextUtils.isEmpty(userCenterInfo.getMobile())) {
            host.pushFragmentNamed(new SetPasswordWithSmsCodeFragment(), true, SetPasswordWithSmsCodeFragment.class.getSimpleName());
        } else {
            // No "identify_aim" is put here, so identifyAim stays null. Type 1 never calls
            // setupIdentifyLayout, and verifySmsCodeWithAim sends that null aim to the API.
            bundle.putInt("identify_type", 1);
            bundle.putString("next_fragment", ChangePasswordFragment.class.getName());
            IdentifyUserFragment identifyUserFragment = new IdentifyUserFragment();
            identifyUserFragment.setArguments(bundle);
            host.pushFragmentNamed(identifyUserFragment, true, IdentifyUserFragment.class.getSimpleName());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // super inflates the shared layout, applies the theme and sets rootView, which the layout
        // setup below relies on.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        int titleId = 0;
        final Bundle bundle = getArguments();
        // Stays 0, the SMS layout, when there are no arguments or no "identify_type" key.
        int identifyType = 0;
        if (bundle != null) {
            identifyType = bundle.getInt("identify_type");
            titleId = bundle.getInt("title", 0);
        }

        identifyAim = bundle.getString("identify_aim");
        switch (identifyType) {
            case 1:
                setupNoMobileLayout(bundle);
                break;
            // Any value other than 1 falls through to the SMS layout.
            case 0:
            default:
                //已绑定手机状态
                setupIdentifyLayout(bundle);
                break;
        }

        final View layout1 = rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        mobileEditText = (EditText) layout1.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        final View layout2 = rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        smsCodeEditText = (EditText) layout2.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        // A missing or zero "title" falls back to the bind title.
        if (titleId == 0) {
            titleId = ResourceUtil.Strings.mumuUserCenterBind;
        }
        setTitleText(titleId);

        submitButton = (MuMuLoadingButton) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        submitButton.setText(ResourceUtil.Strings.mumuSdkAlertConfirm);
        // Starts disabled. In this class only the watcher below enables it, so confirm requires
        // non-empty text in the second field.
        submitButton.setEnabled(false);
        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable and empty text both disable the button.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        // Copied to a final local so the anonymous click listener can capture it.
        final int capturedType = identifyType;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 sends the text as a password with the aim; every other type sends it as
                // an SMS code.
                switch (capturedType) {
                    case 1:
                        verifySmsCodeWithAim();
                        break;
                    default:
                        verifySmsCodeOnly();
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * SMS layout. The first field becomes a read-only hint made of the prompt, a full-width comma
     * and the stored mobile: prompt P and mobile M give "P，M". The second field takes the captcha.
     * Its SMS button is bound with "pay_psw_change" when that is the aim, and with "mobi_change"
     * for any other aim.
     */
    void setupIdentifyLayout(Bundle bundle) {
        // This inflates the stub and hides both SMS buttons, so the second row's button is made
        // visible again below.
        setupReadOnlyMobileInput();
        MuMuEditTextLayout layout1 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        String hint1 = getString(ResourceUtil.Strings.mumuIdentifyYourself);
        final UserCenterInfo accountInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        if (accountInfo != null && accountInfo.getMobile() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(hint1);
            builder.append("，");
            builder.append(accountInfo.getMobile());
            hint1 = builder.toString();
        }
        layout1.getEditText().setHint(hint1);
        layout1.makeReadOnly();

        MuMuEditTextLayout layout2 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        final EditText edit2 = (EditText) layout2.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        edit2.setHint(ResourceUtil.Strings.mumuSdkLoginCaptchaHint);
        layout2.setCaptchaInput();

        MuMuCaptchaButton captchaButton = (MuMuCaptchaButton) layout2.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        captchaButton.setVisibility(View.VISIBLE);
        if (identifyAim.equals("pay_psw_change")) {
            captchaButton.bindAccount("pay_psw_change");
        } else {
            captchaButton.bindAccount("mobi_change");
        }
    }

    /**
     * Password layout. The first field only shows a prompt, and the second switches to password
     * input. No SMS button appears, because setupReadOnlyMobileInput hid both.
     */
    void setupNoMobileLayout(Bundle bundle) {
        setupReadOnlyMobileInput();
        MuMuEditTextLayout layout1 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);

        layout1.makeReadOnly();
        layout1.getEditText().setHint(ResourceUtil.Strings.mumuInputPswdToIdentify);
        MuMuEditTextLayout layout2 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        final EditText edit2 = (EditText) layout2.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        edit2.setHint(ResourceUtil.Strings.mumuInputPswd);
        layout2.setPasswordInput();
    }

    /**
     * Used for type 1, where the second field holds the login password. It sends that text with
     * identifyAim to requestCaptchaForAccount. On success, the text and the returned ticket go to
     * startNextFragment, where the text is stored as "old_pswd". On failure, the button is
     * restored and the server message is shown.
     */
    void verifySmsCodeWithAim() {
        Editable smsCode = smsCodeEditText.getText();
        String code = null;
        if (smsCode != null) {
            code = smsCode.toString();
        }
        if (TextUtils.isEmpty(code)) {
            // An empty field shows the empty-password message, matching this layout.
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordNull));
        } else {
            submitButton.showLoading();
            // Captured as final so the callback can pass the entered text on.
            final String enteredCode = code;
            SdkApiClient.getInstance().requestCaptchaForAccount(code, identifyAim, new ApiCallback<CaptchaEnvelope>(host) {
                @Override
                public void onFailure(int code, String message) {
                    submitButton.showButton();
                    MessageToast.showTextFrom(host, message);
                }

                @Override
                public void onSuccess(CaptchaEnvelope captchaEnvelope) {
                    startNextFragment(enteredCode, captchaEnvelope.ticket);
                }
            });
        }
    }

    /**
     * Used for type 0. It sends only the SMS code, without the aim. On success, startNextFragment
     * gets null as its first argument, so "old_pswd" is stored as null.
     */
    void verifySmsCodeOnly() {
        String code = "";
        Editable smsCode = smsCodeEditText.getText();
        if (smsCode != null) {
            code = smsCode.toString();
        }

        if (TextUtils.isEmpty(code)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuSdkLoginErrorCaptchaNull);
        } else {
            submitButton.showLoading();
            // The callback is built from getActivity(), and failure messages are shown through it
            // too.
            SdkApiClient.getInstance().requestCaptchaByToken(code, new ApiCallback<CaptchaEnvelope>(this.getActivity()) {
                @Override
                public void onFailure(int code, String message) {
                    submitButton.showButton();
                    MessageToast.showTextFrom(getActivity(), message);
                }

                @Override
                public void onSuccess(CaptchaEnvelope captchaEnvelope) {
                    startNextFragment(null, captchaEnvelope.ticket);
                }
            });
        }
    }

    /**
     * Builds the screen named by "next_fragment" and shows it. SetPayPasswordFragment comes from
     * its newInstance with the ticket and form tag. Any other class uses its no-argument
     * constructor and receives this fragment's arguments plus "old_pswd" and "ticket". A
     * BindPhoneFragment replaces this screen; anything else is pushed after popping back to this
     * fragment's tag. A missing name, unknown class or failed instantiation only prints a stack
     * trace and leaves the screen as it is.
     */
    void startNextFragment(String newMobile, String ticket) {
        Bundle bundle = getArguments();
        // getArguments() is used here before any null check, so this method needs arguments to be
        // present.
        String formTag = bundle.getString(FormFragment.FORM_TAG);
        String nextFragmentName = null;
        if (bundle != null) {
            nextFragmentName = bundle.getString("next_fragment");
        }
        if (!TextUtils.isEmpty(nextFragmentName)) {
            Class klass = null;
            String fragmentTag = null;
            Fragment fragment = null;
            try {
                klass = Class.forName(nextFragmentName);
            } catch (ClassNotFoundException exp) {
                exp.printStackTrace();
            }
            if (klass != null) {
                try {
                    // For the pay-password class, the loaded class only confirms the name
                    // resolves; the instance comes from newInstance.
                    if (nextFragmentName.equals(SetPayPasswordFragment.class.getName())) {
                        fragment = SetPayPasswordFragment.newInstance(1, ticket, null, formTag);
                        fragmentTag = "SetPayPasswordFragment";
                    } else {
                        fragment = (Fragment) klass.newInstance();
                    }
                } catch (java.lang.InstantiationException exp) {
                    exp.printStackTrace();
                } catch (IllegalAccessException exp) {
                    exp.printStackTrace();
                } catch (ClassCastException exp) {
                    exp.printStackTrace();
                }
            }


            if (fragment != null) {
                if (!(fragment instanceof SetPayPasswordFragment)) {
                    // The same Bundle object is passed on, so the next fragment also sees every
                    // key this one received, such as "title" and "bind_type".
                    bundle.putString("old_pswd", newMobile);
                    bundle.putString("ticket", ticket);
                    fragment.setArguments(bundle);
                }
                if (fragment instanceof BindPhoneFragment) {
                    host.replaceFragment(fragment);
                } else {
                    // fragmentTag stays null here for every class except SetPayPasswordFragment.
                    host.popBackStackTo(IdentifyUserFragment.class.getSimpleName());
                    host.pushFragmentNamed(fragment, true, fragmentTag);
                }
            }
        }
    }
}
