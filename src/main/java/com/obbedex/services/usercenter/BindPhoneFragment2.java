/*
 * Builds a one-field form screen. Inflating the layout wires the title bar to host navigation. A
 * submit click then checks the field, swaps the button for a spinner and sends the text with
 * DataManager's token to SdkApiClient. The ApiCallback either restores the button and toasts the
 * server message, or returns to a fresh UserCenterFragment and toasts a success string. All state
 * lives in the three view fields set in onCreateView, so the click handler relies on them being
 * assigned before any tap.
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
import android.widget.ImageView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

/**
 * Single-field form that submits the entered content, together with the stored token, through
 * requestSetPassword.
 */
public class BindPhoneFragment2 extends FormFragment {

    /**
     * Read only inside the submit listener. It is assigned after that listener is registered,
     * which works because a click can only arrive once onCreateView has returned.
     */
    private EditText phoneInput;
    private Button submitButton;
    private LoadingView loadingView;

    public static BindPhoneFragment2 newInstance() {
        return new BindPhoneFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager, not this call, adds the view to
        // container.
        View rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcPasswordSetting, container, false);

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
                host.back();
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterModifyPwTitle));

        submitButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuUcPasswordSettingButton);
        loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuUcPasswordSettingBarView);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = phoneInput.getText().toString();
                // An empty field stops here with a toast and no request. Whitespace-only text is
                // not empty to TextUtils.isEmpty, so it is sent as is.
                if (TextUtils.isEmpty(content)) {
                    MessageToast.showTextFrom(getActivity(),
                            getString(ResourceUtil.Strings.mumuSdkLoginErrorPasswordNull));
                    return;
                }

                // Hiding the button while the spinner shows blocks a second submit until onFailure
                // restores it. On success the button is never restored, because the screen is
                // left.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);

                SdkApiClient.getInstance().requestSetPassword(
                        DataManager.getInstance().getToken(), content,
                        new ApiCallback<Envelope>(getActivity()) {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                loadingView.setVisibility(View.GONE);
                                submitButton.setVisibility(View.VISIBLE);
                                MessageToast.showTextFrom(getActivity(), message);
                            }

                            @Override
                            public void onSuccess(Envelope envelope) {
                                // Navigation runs before the toast. Both the toast's context and
                                // its text come from this fragment's getActivity() and getString,
                                // not from host.
                                host.backTo(UserCenterFragment.newInstance());
                                MessageToast.showTextFrom(getActivity(),
                                        getString(ResourceUtil.Strings.mumuUserCenterSetPwSuccess));
                            }
                        });
            }
        });
        phoneInput = (EditText) rootView.findViewById(ResourceUtil.Id.mumuUcPasswordSetting);

        ImageView clearView = (ImageView) rootView.findViewById(ResourceUtil.Id.mumuUcPasswordSettingClean);
        ImageView showPswdView = (ImageView) rootView
                .findViewById(ResourceUtil.Id.mumuUcPasswordSettingShowPwd);
        bindInputField(phoneInput, clearView, showPswdView);

        return rootView;
    }
}
