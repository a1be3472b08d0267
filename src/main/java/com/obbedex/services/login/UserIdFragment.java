/*
 * Shows a user ID passed in the arguments and lets the user copy it to the clipboard. The confirm
 * button completes the login with a LoginEnvelope also taken from the arguments. finishLogin
 * replays that envelope through ApiCallback on a new thread, sending success to
 * LoginHelper.finishLogin and a verification request to LoginHelper.openLoginWebView. Both receive
 * the current valid login's phone when it is bound. Without an envelope argument, the ID text and
 * copy action are not set up and the confirm button does nothing.
 */
package com.obbedex.services.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.TitleBarView;

import java.io.Serializable;

public class UserIdFragment extends FormFragment {

    protected View rootView;
    private MuMuLoadingButton confirmButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Same caching as the other login screens: setup runs only while rootView is null, and
        // later calls detach and return it.
        if (rootView == null) {
            rootView = LayoutInflater
                    .from(getContext())
                    .inflate(ResourceUtil.Layout.mumuSdkUserId, container, false);
            TitleBarView titleBar3 = (TitleBarView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
            titleBar3.setTitleText(getString(ResourceUtil.Strings.mumuSdkSignInOrSignUp));
            titleBar3.setCloseButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.notifyLoginFailed(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
                    host.finish();
                }
            });
            final TextView userId = (TextView)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkUserId);
            // model and mid are final copies of tmp and uid, which are reassigned while the
            // arguments are read and so cannot be captured by the click listeners.
            final LoginEnvelope model;
            final int mid;
            LoginEnvelope tmp = null;
            int uid = 0;
            final Bundle args = getArguments();
            if (args != null) {
                Serializable s = args.getSerializable("login_envelope");
                tmp = (LoginEnvelope) s;
                // The shown ID comes from the separate user_id argument, not from the envelope; a
                // missing key reads as 0, and then "0" is shown.
                uid = args.getInt("user_id");
            }
            model = tmp;
            mid = uid;
            if (model != null) {
                final String uidStr = Integer.toString(mid);
                userId.setText(
                        getString(ResourceUtil.Strings.mumuSdkUserIdIs)
                                + uidStr
                );
                rootView.findViewById(ResourceUtil.Id.mumuSdkCopy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ClipboardManager manager = (ClipboardManager)
                                host.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts only the digits on the clipboard, labelled "ID", as its primary
                        // clip.
                        manager.setPrimaryClip(ClipData.newPlainText("ID", uidStr));
                        MessageToast.showResText(ResourceUtil.Strings.mumuSdkCopyUserIdSuccess);
                    }
                });
            }
            confirmButton = (MuMuLoadingButton)
                    rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
            confirmButton.setText(ResourceUtil.Strings.mumuSdkOneKeyLogin);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an envelope there is nothing to replay, so the click is ignored.
                    if (model != null) {
                        finishLogin(model);
                    }
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void finishLogin(final LoginEnvelope model) {
        // The saved envelope goes through ApiCallback.handleEnvelope on a worker thread, the same
        // path a live response would take. This lets a verification web page block while it waits.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new ApiCallback<LoginEnvelope>(host) {
                    @Override
                    public void onFailure(int n, String reason) {
                        MessageToast.showTextFrom(getActivity(), reason);
                    }
                    @Override
                    public void onSuccess(LoginEnvelope t) {
                        String mobile = "";
                        // The current valid login's phone is used only when that login is marked
                        // as bound to a mobile; otherwise an empty string is passed on.
                        LoginInfo validLogin = DataManager.getInstance().getValidLogin();
                        if (validLogin != null && validLogin.isBindMobile()) {
                            mobile = validLogin.getMobile();
                        }
                        LoginHelper.finishLogin(host, mobile, t);
                    }
                    @Override
                    protected String onVerify(LoginEnvelope model) {
                        String mobile = "";
                        // Same lookup as in onSuccess, so the verification web view gets the same
                        // phone value as a direct success would.
                        LoginInfo validLogin = DataManager.getInstance().getValidLogin();
                        if (validLogin != null && validLogin.isBindMobile()) {
                            mobile = validLogin.getMobile();
                        }
                        return LoginHelper.openLoginWebView(getActivity(), mobile, model);
                    }
                }.handleEnvelope(model);
            }
        }.start();
    }

}
