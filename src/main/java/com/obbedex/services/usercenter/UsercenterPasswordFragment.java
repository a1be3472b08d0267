/*
 * Collects free-form feedback text and an optional contact, then sends both to the server.
 * Submitting works from the commit button or from the keyboard's send action on the contact field.
 * A progress dialog shows while the request runs and is dismissed on either outcome. Success
 * switches to the user center, and the screen also shows a version label.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageDialog;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

public class UsercenterPasswordFragment extends FormFragment {
    /**
     * Holds the feedback description, which submit requires.
     */
    private EditText accountEdit;
    private EditText contactEdit;
    private TextView versionText;

    public static UsercenterPasswordFragment newInstance() {
        return new UsercenterPasswordFragment();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkFeedback, container, false);

        final TitleBarView titleBarView = view.findViewById(ResourceUtil.Id.titleBarView);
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
        }, getString(ResourceUtil.Strings.mumuUserCenterFeedbackTitle));

        accountEdit = view.findViewById(ResourceUtil.Id.mumuUcFeedbackText);
        contactEdit = view.findViewById(ResourceUtil.Id.mumuUcFeedbackContact);

        view.findViewById(ResourceUtil.Id.mumuUcFeedbackCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        contactEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the send action submits. Returning true consumes it; other actions return
                // false and are left to the default handling.
                if (EditorInfo.IME_ACTION_SEND == id) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        versionText = view.findViewById(ResourceUtil.Id.mumuSdkVersionName);
        // The version label is a literal set in code.
        versionText.setText("3.2.7");

        return view;
    }

    private void submit() {
        String des = accountEdit.getEditableText().toString();
        // The description is required. An empty one shows a hint and sends nothing.
        if (TextUtils.isEmpty(des)) {
            MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuUserCenterFeedbackDesHint));
            return;
        }

        String mobile = contactEdit.getEditableText().toString();
        final MessageDialog loadingDialog = MessageDialog.displayWithResId(
                getActivity(), ResourceUtil.Strings.mumuUserCenterFeedbackCommitting);

        // An empty contact is sent as null, not as an empty string.
        SdkApiClient.getInstance().requestFeedback(des, TextUtils.isEmpty(mobile)? null : mobile,
                new ApiCallback<Envelope>(getActivity()) {
                    @Override public void onFailure(int resultCode, String msg) {
                        loadingDialog.dismiss();
                        MessageToast.showTextFrom(getActivity(), msg);
                    }

                    @Override public void onSuccess(Envelope response) {
                        loadingDialog.dismiss();
                        MessageToast.showTextFrom(getActivity(),
                                getString(ResourceUtil.Strings.mumuUserCenterFeedbackSuccess));
                        // Success replaces this screen with a new user center instead of going
                        // back.
                        host.switchTo(UserCenterFragment.newInstance());
                    }
                });
    }
}
