/*
 * Shows a confirm-quit screen: the close button finishes the host, the cancel button goes back,
 * and the logout button runs logout2. logout2 drops the valid login from the login list and
 * reopens the launch screen in mode 1 with a hint for the next login, either the bound mobile or
 * the uid. It then fires a sign-out request whose result is only logged, logs out through MuMuApi
 * and removes the login from DataManager.
 */
package com.obbedex.services.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.BackTitleView;

import java.util.ArrayList;

public class LogoutFragment extends FormFragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceUtil.Layout.mumuSdkConfirmQuit, container, false);
        BackTitleView titleView = (BackTitleView) rootView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
        // The back area is hidden, leaving the close and cancel buttons as the ways out of this
        // screen.
        titleView.findViewById(ResourceUtil.Id.layoutBack).setVisibility(View.INVISIBLE);
        titleView.setAttrs(true);
        titleView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });
        Button logoutButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton1);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout2();
            }
        });
        Button cancelButton = (Button) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton2);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        });
        return rootView;
    }

    private void logout2() {
        // May be null; then nothing is removed from the list and no mobile hint is built.
        LoginInfo currentLogin = DataManager.getInstance().getValidLogin();
        if (currentLogin != null) {
            ArrayList<LoginInfo> loginList = DataManager.getInstance().getLoginList();
            // Removes the first entry with the same uid and breaks at once, so the for-each
            // iterator is never advanced after the list was modified.
            for (LoginInfo loginInfo : loginList) {
                if (loginInfo.getUid() == currentLogin.getUid()) {
                    loginList.remove(loginInfo);
                    break;
                }
            }
        }
        int uid = DataManager.getInstance().getUid();
        String mobile = "";
        if (currentLogin != null && currentLogin.isBindMobile()) {
            mobile = currentLogin.getMobile();
        }
        Bundle extras = new Bundle();
        // The mobile hint wins over the uid; a uid of 0 counts as none, so the extras can be
        // empty.
        if (!TextUtils.isEmpty(mobile)) {
            extras.putString("prefer_mobile", mobile);
        } else if (uid != 0) {
            extras.putInt("prefer_id", uid);
        }
        // The launch screen is started before the sign-out request, and since that request's
        // callbacks only log, its outcome changes nothing that follows.
        LaunchActivity.startWithExtras(host, 1, extras);
        SdkApiClient.getInstance().requestSignOut(new ApiCallback<Envelope>(getActivity()) {
            @Override
            public void onSuccess(Envelope envelope) {
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.innerDebug("logout result: " + errMsg);
            }
        });
        MuMuApi.getInstance().logout(host);
        // Runs last and receives currentLogin even when getValidLogin returned null.
        DataManager.getInstance().removeLogin(currentLogin);
    }
}
