/*
 * Builds a two-field new-password screen on top of BaseUserCenterFragment's layout and submits it
 * as a change by old password. onCreateView lets the base class create the views, then reuses its
 * two MuMuEditTextLayout slots and its button. submitPasswordChange checks both fields and reads
 * the old password from the fragment arguments. It reports back through an ApiCallback that
 * toggles the button's loading state.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;

public class ChangePasswordFragment extends BaseUserCenterFragment {
    private MuMuLoadingButton submitButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views below are looked up in rootView, not in contentView, after the base class has
        // built the layout.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        applyCaptchaState(0);
        setTitleText(ResourceUtil.Strings.mumuUserCenterModifyPwTitle);

        MuMuEditTextLayout editTextLayout1 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        final EditText passwordInput = (EditText) editTextLayout1.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        passwordInput.setHint(ResourceUtil.Strings.mumuUserCenterPwNewHint);
        editTextLayout1.setPasswordInput();
        MuMuEditTextLayout editTextLayout2 = (MuMuEditTextLayout) rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        final EditText passwordInput2 = (EditText) editTextLayout2.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        passwordInput2.setHint(ResourceUtil.Strings.mumuUserCenterPwNewHintAgain);
        editTextLayout2.setPasswordInput();

        submitButton = (MuMuLoadingButton) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        submitButton.setText(ResourceUtil.Strings.mumuSdkAlertConfirm);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange(passwordInput, passwordInput2);
            }
        });

        return contentView;
    }

    private void submitPasswordChange(EditText passwordInput, EditText passwordInput2) {
        // Each value starts as null and stays null when getText() returns null. TextUtils.isEmpty
        // treats null and "" alike, so both cases reach the same toast.
        String password = null;
        Editable newPswd = passwordInput.getText();
        if (newPswd != null) {
            password = newPswd.toString();
        }
        String repeatPswd = null;
        Editable secondPswd = passwordInput2.getText();
        if (secondPswd != null) {
            repeatPswd = secondPswd.toString();
        }
        if (TextUtils.isEmpty(password)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordNull));
            return;
        }
        if (TextUtils.isEmpty(repeatPswd)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordAgainNull));
            return;
        }
        // Both values are non-empty here, so equals runs on a non-null string. For example, "abc"
        // against "abd" ends at the mismatch toast.
        if (!repeatPswd.equals(password)) {
            MessageToast.showText(getString(ResourceUtil.Strings.mumuUserCenterInconsistentPasswordInput));
            return;
        }

        Bundle args = getArguments();
        // Without arguments, or without the "old_pswd" key, oldPswd is null and is still passed to
        // the request.
        String oldPswd = args != null ? args.getString("old_pswd") : null;

        // showLoading keeps the button busy until onFailure calls showButton. On success the
        // screen is left instead.
        submitButton.showLoading();
        SdkApiClient.getInstance().requestChangePasswordByOld(oldPswd, password, new ApiCallback<Envelope>(getActivity()) {
            @Override
            public void onFailure(int i, String s) {
                submitButton.showButton();
                MessageToast.showTextFrom(getActivity(), s);
            }

            @Override
            public void onSuccess(Envelope envelope) {
                host.backTo(UserCenterFragment.newInstance());
                MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterSetPwSuccess));
                // Pops the entry named "IdentifyUserFragment" and every entry above it. If no
                // entry has that name, the back stack is left unchanged.
                host.getSupportFragmentManager().popBackStack("IdentifyUserFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }
}
