/*
 * Shows the logins saved in DataManager as a list and lets the user switch to one, start a fresh
 * login, or close the screen. Tapping a row runs switchAccount, which flags the current login as
 * logged out, selects the tapped entry in DataManager and logs in again with that entry's token.
 * If that token login is cancelled, removeAccount drops the entry from both the list and
 * DataManager, then opens the login screen prefilled from the removed entry.
 */
package com.obbedex.services.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;

import java.util.List;

public class AccountSwitchFragment extends FormFragment implements Availability {

    /**
     * Holds the same list object handed to the adapter, so removeAccount edits it in place and the
     * ListView shows the removal after notifyDataSetChanged.
     */
    private List<LoginInfo> accounts;

    private AccountAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        final View root = LayoutInflater.from(getContext())
            .inflate(ResourceUtil.Layout.mumuSdkUcSwitchAccount, container, false);

        TextView tvTitle = (TextView) root.findViewById(ResourceUtil.Id.mumuSdkTitleAfterBack);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        });
        root.findViewById(ResourceUtil.Id.mumuSdkCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });

        // 添加新的
        root.findViewById(ResourceUtil.Id.addAccountBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current session is logged out first; the login screen then receives launch
                // type 1 and default_account set to false.
                MuMuApi.getInstance().logout(host);
                Bundle extras = new Bundle();
                extras.putBoolean("default_account", false);
                LaunchActivity.startWithExtras(host, 1, extras);
            }
        });

        // 列表
        ListView lvMessages = (ListView) root.findViewById(ResourceUtil.Id.mumuSdkUcMessageList);

        // Loaded once per view creation; removeAccount keeps this list and DataManager in step by
        // removing the entry from each.
        accounts = DataManager.getInstance().getLoginList();
        adapter = new AccountAdapter(accounts);
        lvMessages.setAdapter(adapter);
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into the list, matching getItemId, which
                // returns the position.
                LoginInfo toLoginInfo = adapter.getAccount(position);
                switchAccount(toLoginInfo);
            }
        });

        return root;
    }

    /**
     * The previous valid login is marked not logged in and saved, the SDK handler is told of the
     * logout, and DataManager is switched to the target, all before the token login starts, so if
     * that login fails the old account stays recorded as logged out.
     */
    private void switchAccount(final LoginInfo toLoginInfo) {
        LoginInfo preLogin = DataManager.getInstance().getValidLogin();
        if (preLogin != null) {
            preLogin.setLogin(false);
            DataManager.getInstance().saveLoginInfo(preLogin);
        }
        MuMuSdkImpl.getInstance().getHandler().onLogout();
        DataManager.getInstance().switchLogin(toLoginInfo);
        LoginHelper.loginByToken(getActivity(), toLoginInfo.getToken(), new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(MuMuLoginInfo userInfo) {
                // The login callback is registered before onLogin is delivered to the handler;
                // then the user center is reopened with a confirmation toast.
                MuMuApi.getInstance().registerLoginCallback();
                MuMuApi.getInstance().getHandler().onLogin(userInfo);
                LaunchActivity.startUserCenter(host);
                MessageToast.showResText(ResourceUtil.Strings.mumuUserCenterSwitchAccountAlready);
            }

            @Override
            public void onError(String msg) {
                // On error only the message is shown; the DataManager switch made above stays in
                // place.
                MessageToast.showText(msg);
            }

            @Override
            public void onCancel(String errMsg) {
                // A cancelled token login removes the target account and opens the login screen
                // for it.
                removeAccount(toLoginInfo, true);
            }
        });
    }

    /**
     * A null loginInfo does nothing. With launchLogin false a sign-out request is sent whose
     * failure is only logged; with true the login screen is opened at the end. In both cases the
     * entry leaves the list and DataManager.
     */
    private void removeAccount(LoginInfo loginInfo, boolean launchLogin) {

        if (loginInfo == null) {
            return;
        }

        if (!launchLogin) {
            SdkApiClient.getInstance().requestSignOut(new ApiCallback<Envelope>(getActivity()) {
                @Override
                public void onFailure(int requestId, String msg) {
                    Logger.outerDebug("logout result: " + msg);
                }

                @Override
                public void onSuccess(Envelope message) {
                }
            });
        }

        // 先删掉数据再刷新
        for (LoginInfo info : accounts) {
            // Matches by uid and removes only the first match; the break leaves the for-each loop
            // right after the removal, before its iterator would step over the changed list and
            // throw ConcurrentModificationException.
            if (info.getUid() == loginInfo.getUid()) {
                accounts.remove(info);
                break;
            }
        }
        // Rows are refreshed after the shared list shrinks, then the same entry is removed from
        // DataManager.
        adapter.notifyDataSetChanged();
        DataManager.getInstance().removeLogin(loginInfo);
        if (launchLogin) {
            Bundle bundle = new Bundle();
            String prefer_mobile = loginInfo.getMobile();
            int prefer_id = loginInfo.getUid();
            // A mobile number takes priority over the user id as the prefill hint. If both are
            // empty, no hint is passed.
            if (!TextUtils.isEmpty(prefer_mobile)) {
                bundle.putString("prefer_mobile", prefer_mobile);
            } else if (prefer_id != 0) {
                bundle.putInt("prefer_id", prefer_id);
            }
            Intent intent = new Intent(host, LaunchActivity.class);
            intent.putExtras(bundle);
            // Launch type 1 is the same value the add-account button passes.
            intent.putExtra("launch_type", 1);
            host.startActivity(intent);
            // Passing 0 for both animations turns off the activity transition.
            host.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean isAvailable() {
        // Navigates back as a side effect and reports available every time.
        host.goBack();
        return true;
    }

    private class AccountAdapter extends BaseAdapter {

        /**
         * Shadows the fragment's field but refers to the same list object.
         */
        private List<LoginInfo> accounts;

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        AccountAdapter(List<LoginInfo> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return accounts != null ? accounts.size() : 0;
        }

        public LoginInfo getAccount(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an entry's id changes when rows above it are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A row is inflated only when no recycled view is offered; a recycled row is rebound
            // by overwriting its title text.
            if (view == null) {
                view = LayoutInflater.from(getActivity())
                    .inflate(ResourceUtil.Layout.mumuSdkUcAccountItem, parent, false);
            }
            LoginInfo item = getAccount(position);
            TextView tvAccount = (TextView) view.findViewById(ResourceUtil.Id.mumuSdkTitle);
            tvAccount.setText(item.getUsername());

            return view;
        }
    }
}
