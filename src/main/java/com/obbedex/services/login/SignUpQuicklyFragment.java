/*
 * Builds a quick sign-up screen on the same layout as the sign-in form: both input rows become
 * password fields, the SMS buttons are hidden, and the two subtitles are used as plain text. The
 * submit button checks that a password was entered, that both entries match and that the protocol
 * box is checked; then submitPassword sends the password alone. On success the server's ticket and
 * uid are handed to a BindPhoneFragment that replaces this screen; on failure only a toast is
 * shown.
 */
package com.obbedex.services.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.BindPhoneFragment;
import com.obbedex.services.usercenter.coupon.WebDialogFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.ProtocolCheckBoxView;
import com.obbedex.services.view.TitleBarView;

/**
 * Like the sign-in form, it caches rootView and sets up its views only on the first onCreateView;
 * later calls only detach and return the same view.
 */
public class SignUpQuicklyFragment extends FormFragment {

    protected View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView backLink;
    private Button submitButton;
    private ProtocolCheckBoxView protocolCheckBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater
                    .from(getContext())
                    .inflate(ResourceUtil.Layout.mumuSdkSignInUp, container, false);
            TitleBarView titleBar2 = (TitleBarView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
            titleBar2.setTitleText(getString(ResourceUtil.Strings.mumuSdkSignInOrSignUp));
            titleBar2.setCloseButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing ends the flow as a cancelled login; the back link below goes through
                    // host.onBackPressed instead.
                    host.notifyLoginFailed(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
                    host.finish();
                }
            });
            // In LoginFragment the same ids are radio buttons; here they are cast to TextView,
            // which holds because RadioButton extends TextView.
            titleText = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle1);
            titleText.setText(ResourceUtil.Strings.mumuSdkSignUpQuickly);
            subtitleText = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle2);
            MuMuEditTextLayout passwordLayout = (MuMuEditTextLayout)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
            ViewGroup.LayoutParams passwordLayoutParams = passwordLayout.getLayoutParams();
            passwordLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            passwordLayout.setLayoutParams(passwordLayoutParams);
            MuMuEditTextLayout confirmPasswordLayout = (MuMuEditTextLayout)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
            ViewGroup.LayoutParams confirmPasswordLayoutParams = confirmPasswordLayout.getLayoutParams();
            confirmPasswordLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            confirmPasswordLayout.setLayoutParams(confirmPasswordLayoutParams);
            passwordEdit = (EditText)
                    passwordLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
            ViewGroup.LayoutParams passwordEditLayoutParams = passwordEdit.getLayoutParams();
            passwordEditLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            passwordEdit.setLayoutParams(passwordEditLayoutParams);
            // These fields get a left padding from inputEditTextMarginKey, which the sign-in
            // fields do not set.
            passwordEdit.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, false), 0, 0, 0);
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            passwordEdit.setHint(ResourceUtil.Strings.mumuLoginInputPw);
            // setPasswordInput is applied to both rows, so both the entry and its confirmation are
            // password fields.
            passwordLayout.setPasswordInput();
            confirmPasswordEdit = (EditText)
                    confirmPasswordLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
            ViewGroup.LayoutParams confirmPasswordEditLayoutParams = confirmPasswordEdit.getLayoutParams();
            confirmPasswordEditLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            confirmPasswordEdit.setLayoutParams(confirmPasswordEditLayoutParams);
            confirmPasswordEdit.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, false), 0, 0, 0);
            confirmPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            confirmPasswordEdit.setHint(ResourceUtil.Strings.mumuLoginInputPwAgain);
            confirmPasswordLayout.setPasswordInput();
            // Neither row needs an SMS button, so both buttons are sized the same way as on the
            // sign-in form and then hidden.
            MuMuCaptchaButton smsButton2 = (MuMuCaptchaButton)
                    passwordLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
            ViewGroup.LayoutParams smsButton2LayoutParams = smsButton2.getLayoutParams();
            smsButton2LayoutParams.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, false);
            smsButton2.setLayoutParams(smsButton2LayoutParams);
            smsButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            smsButton2.setVisibility(View.GONE);
            MuMuCaptchaButton smsButton3 = (MuMuCaptchaButton)
                    confirmPasswordLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
            ViewGroup.LayoutParams smsButton3LayoutParams = smsButton3.getLayoutParams();
            smsButton3LayoutParams.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, false);
            smsButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, false));
            smsButton3.setLayoutParams(smsButton3LayoutParams);
            smsButton3.setVisibility(View.GONE);
            protocolCheckBox = (ProtocolCheckBoxView) rootView.findViewById(ResourceUtil.Id.mumuSdkLoginProtocolView);
            protocolCheckBox.setProtocolContentClickListener(new ProtocolCheckBoxView.ProtocolClickListener() {
                @Override
                public void onProtocolClick(String url) {
                    openProtocol(url);
                }
            });
            backLink = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkSignOption);
            backLink.setText(getString(ResourceUtil.Strings.mumuSdkBackToSignInPage) + " >");
            backLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onBackPressed();
                }
            });
            View signUpButtonLayout = rootView.findViewById(ResourceUtil.Id.mumuSdkInputButtonLayout);
            signUpButtonLayout.setPadding(0, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputButtonMarginKey, false), 0, 0);
            submitButton = (Button)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
            ViewGroup.LayoutParams submitButtonLayoutParams = submitButton.getLayoutParams();
            submitButtonLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, false);
            submitButton.setLayoutParams(submitButtonLayoutParams);
            submitButton.setText(ResourceUtil.Strings.mumuSdkSignUpToGenerateId);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks stop at the first failure: an empty first entry, then any difference
                    // between the entries, then the protocol box. An empty confirmation after a
                    // filled first entry therefore fails as a mismatch. Example: "abc123" and
                    // "abc124" show the mismatch toast, while two equal non-empty entries with the
                    // box checked reach submitPassword.
                    final String pwd1 = passwordEdit.getText().toString();
                    final String pwd2 = confirmPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(pwd1)) {
                        MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordNull));
                    } else if (!pwd1.equals(pwd2)) {
                        MessageToast.showText(getString(ResourceUtil.Strings.mumuUserCenterInconsistentPasswordInput));
                    } else if (!protocolCheckBox.isChecked()) {
                        MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginProtocolToast));
                    } else {
                        submitPassword(pwd1);
                    }
                }
            });
        } else {
            // Reusing the view keeps both password fields filled when the user comes back to this
            // screen; the old parent must release the view first because a View has a single
            // parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void openProtocol(String url) {
        Logger.innerDebug(url);
        WebDialogFragment.showDialog(getActivity(), url);
    }

    private void submitPassword(String password) {
        // Sends only the password, and the uid comes back in the response. No loading state is
        // shown, so a failure only toasts the reason and leaves the form as it was.
        SdkApiClient.getInstance().requestPasswordLogin(password, new ApiCallback<LoginEnvelope>(host) {
            @Override
            public void onFailure(int m, String reason) {
                MessageToast.showText(reason);
            }

            @Override
            public void onSuccess(LoginEnvelope model) {
                // The ticket and uid go to BindPhoneFragment with the theme and bind_type options
                // passed unchanged, and replaceFragment shows it in place of this screen.
                final String ticket = model.ticket;
                final Bundle bundle = new Bundle();
                bundle.putInt("theme", 1);
                bundle.putInt("bind_type", 1);
                bundle.putString("ticket", ticket);
                bundle.putInt("user_id", model.uid);
                BindPhoneFragment fragment = new BindPhoneFragment();
                fragment.setArguments(bundle);
                host.replaceFragment(fragment);
            }
        });
    }

}
