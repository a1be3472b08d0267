/*
 * Builds a password change screen that takes two fields and sends them through
 * requestChangePasswordByOld. Inflation wires the title bar, a footer that switches to
 * ForgotPasswordFragment, the two inputs and the submit button. A click checks both fields in
 * order and swaps the button for a spinner. The ApiCallback then either restores the button with
 * the server message or returns to a fresh UserCenterFragment.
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

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.FooterView;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

/**
 * Form that sends an account and a new password through requestChangePasswordByOld, linking to the
 * code-based flow in the footer.
 */
public class RegisterFragment extends FormFragment {
    /**
     * Its text is sent as the first argument of requestChangePasswordByOld, and when it is empty
     * the mumuUserCenterPwOriginalHint string is toasted.
     */
    private EditText accountInput;
    private EditText passwordInput;
    private Button submitButton;
    private LoadingView loadingView;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcPwModifyPassword, container, false);

        final TitleBarView titleBarView = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });

        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through backTo to a new UserCenterFragment rather than host.back().
                // That is the same place a successful change lands.
                host.backTo(UserCenterFragment.newInstance());
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterModifyPwTitle));

        FooterView footerView = (FooterView) rootView.findViewById(ResourceUtil.Id.mumuUcPwModifyPwFooter);
        footerView.setNextStep(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // switchFragment moves to the code-based form, whose footer switches back
                        // to this one, so the user can move between the two forms in either
                        // direction.
                        host.switchFragment(ForgotPasswordFragment.newInstance());
                    }
                },
                ResourceUtil.Strings.mumuUserCenterPwModifyByCode);

        accountInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwOld);
        // The first field only gets a clear button. The second also gets the show-password icon.
        bindClearButton(accountInput, rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwOldClean));

        passwordInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNew);
        bindInputField(passwordInput,
                rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNewClean),
                rootView.findViewById(ResourceUtil.Id.mumuUcModifyPwNewShowPwd));

        submitButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuModifyPasswordButton);
        loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuModifyPasswordButtonBarView);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getEditableText().toString();
                // The first empty field found stops the submit, with its own hint as the toast. An
                // empty first field therefore hides a problem in the second until it is filled.
                if (TextUtils.isEmpty(account)) {
                    MessageToast.showTextFrom(getActivity(),
                            getString(ResourceUtil.Strings.mumuUserCenterPwOriginalHint));
                    return;
                }

                String password = passwordInput.getEditableText().toString();
                if (TextUtils.isEmpty(password)) {
                    MessageToast.showTextFrom(getActivity(),
                            getString(ResourceUtil.Strings.mumuUserCenterPwNewHint));
                    return;
                }

                // The spinner replaces the button so no second request can start. Only onFailure
                // swaps them back.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);

                // Both values are sent as typed, with no trimming, so leading or trailing spaces
                // reach the server.
                SdkApiClient.getInstance().requestChangePasswordByOld(account, password,
                        new ApiCallback<Envelope>(getActivity()) {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                loadingView.setVisibility(View.GONE);
                                submitButton.setVisibility(View.VISIBLE);
                                // The toast uses host as its context and shows the message
                                // returned with the failure.
                                MessageToast.showTextFrom(
                                        host, message);
                            }

                            @Override
                            public void onSuccess(Envelope envelope) {
                                // Navigates first, then shows the toast through host, which stays
                                // valid after the user has left this form.
                                host.backTo(UserCenterFragment.newInstance());
                                MessageToast.showTextFrom(host,
                                        host.getString(ResourceUtil.Strings.mumuUserCenterSetPwSuccess));
                            }
                        });
            }
        });

        return rootView;
    }
}
