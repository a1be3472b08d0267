/*
 * Drives token-based re-login and stores login results. startLogin sends the user to the launch
 * screen (mode 1) when no usable stored login exists; otherwise it shows a loading dialog and
 * calls loginByToken. loginByToken first gets a device id through fetchDeviceId, cached in
 * DataManager or requested from the server, then exchanges the stored token for a game token. Each
 * ApiCallback hook updates the current LoginInfo in DataManager before notifying the
 * LoginCallback. saveLoginInfo builds a fresh LoginInfo from a LoginEnvelope, persists it, makes
 * it current and logs into SDKApi, and finishLogin and openLoginWebView reuse it.
 */
package com.obbedex.services.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbedex.services.activity.BaseActivity;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageDialog;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.webview.LaunchAndAwait;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;

public class LoginHelper {

    /**
     * startLogin treats onCancel and onError alike, both reopening the launch screen; only
     * onSuccess continues the login.
     */
    public interface LoginCallback {
        void onCancel(String message);
        void onError(String message);
        void onSuccess(MuMuLoginInfo loginInfo);
    }

    public interface DeviceIdCallback {
        void onDeviceId(String deviceId);
        void onDeviceIdError(int code, String message);
    }

    public static void startLogin(final Activity activity) {
        // No stored logins, or a current login with no token or not flagged logged-in, leads
        // straight to the launch screen without any network call.
        if (DataManager.getInstance().hasNoLogins()) {
            LaunchActivity.start(activity, 1);
        } else {
            final LoginInfo loginInfo = DataManager.getInstance().getCurrentLogin();
            if (loginInfo == null
                    || TextUtils.isEmpty(loginInfo.getToken())
                    || !loginInfo.isLogin()) {
                LaunchActivity.start(activity, 1);
                return;
            }
            // The dialog is dismissed in each of the three callback branches below before moving
            // on.
            final MessageDialog msgDlg = MessageDialog.displayWithMessage(activity, activity.getResources().getString(ResourceUtil.Strings.mumuSdkLoading));
            loginByToken(activity, loginInfo.getToken(), new LoginCallback() {
                @Override
                public void onCancel(String message) {
                    msgDlg.dismiss();
                    LaunchActivity.start(activity, 1);
                }

                @Override
                public void onError(String message) {
                    msgDlg.dismiss();
                    LaunchActivity.start(activity, 1);
                }

                @Override
                public void onSuccess(MuMuLoginInfo loginInfo) {
                    msgDlg.dismiss();
                    MuMuSdkImpl.getInstance().getHandler().onLogin(loginInfo);
                }
            });
        }
    }

    public static void fetchDeviceId(final Activity activity, final DeviceIdCallback callback) {
        String deviceId = DataManager.getInstance().getDeviceId();
        // A cached non-empty id is delivered synchronously on the caller's thread; otherwise the
        // answer arrives later through the ApiCallback.
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onDeviceId(deviceId);
        } else {
            SdkApiClient.getInstance().requestDeviceInfo(new ApiCallback<DeviceEnvelope>(activity) {
                @Override
                public void onSuccess(DeviceEnvelope envelop) {
                    // Both id and key are stored, so later calls find the id in the cache and skip
                    // the request.
                    DataManager.getInstance().saveDeviceInfo(envelop.getDeviceId(), envelop.getDeviceKey());
                    callback.onDeviceId(envelop.getDeviceId());
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    callback.onDeviceIdError(errCode, errMsg);
                }
            });
        }
    }

    public static void loginByToken(final Activity activity, final String token, final LoginCallback callback) {
        fetchDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                SdkApiClient.getInstance().requestGameToken(deviceId, token,
                        new ApiCallback<LoginEnvelope.GameTokenEnvelope>(activity) {
                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                // A rejected token clears the logged-in flag but keeps the entry
                                // stored, so the next startLogin goes to the launch screen instead
                                // of retrying the token.
                                LoginInfo loginInfo = DataManager.getInstance().getCurrentLogin();
                                if (loginInfo != null) {
                                    loginInfo.setLogin(false);
                                    DataManager.getInstance().saveLoginInfo(loginInfo);
                                }
                                MessageToast.makeToast(activity, errMsg, Toast.LENGTH_SHORT).show();
                                callback.onError(errMsg);
                            }

                            @Override
                            public void onSuccess(LoginEnvelope.GameTokenEnvelope envelop) {
                                AnalyticsReporter.reportEvent("login_by_token");
                                LoginInfo loginInfo = DataManager.getInstance().getCurrentLogin();
                                // If no current login exists by now, the new game token is dropped
                                // and the caller receives an empty error message.
                                if (loginInfo != null) {
                                    loginInfo.setPriorLogin(true);
                                    loginInfo.setLogin(true);
                                    loginInfo.setGameToken(envelop.gameToken);
                                    loginInfo.setGameUid(envelop.gameUid);
                                    loginInfo.matrixToken = envelop.matrixToken;
                                    DataManager.getInstance().saveLoginInfo(loginInfo);
                                    Logger.outerDebug("[app <-- sdk] gameInfo");
                                    MuMuLoginInfo info = loginInfo.convert();
                                    callback.onSuccess(info);
                                } else {
                                    callback.onError("");
                                }
                            }

                            @Override
                            public boolean onNetworkError(String errMsg) {
                                // The server's 4001 reply removes the current login entirely and
                                // reports a cancel; returning true skips ApiCallback's logout dialog.
                                MessageToast.makeToast(activity, errMsg, Toast.LENGTH_SHORT).show();
                                LoginInfo loginInfo = DataManager.getInstance().getCurrentLogin();
                                DataManager.getInstance().removeLogin(loginInfo);
                                callback.onCancel(errMsg);
                                return true;
                            }

                            @Override
                            public void onRetry() {
                                // The callbacks here are empty: this only refreshes the cached
                                // device id when none is stored, and the caller gets onError at
                                // once without waiting for it.
                                LoginHelper.fetchDeviceId(activity, new DeviceIdCallback() {
                                    @Override
                                    public void onDeviceId(String deviceId) {
                                    }

                                    @Override
                                    public void onDeviceIdError(int errCode, String errMsg) {
                                    }
                                });
                                callback.onError("");
                            }

                            @Override
                            public String onVerify(LoginEnvelope.GameTokenEnvelope resp) {
                                // Builds the verification URL from the response's URL and ticket
                                // and returns whatever LaunchAndAwait.launch returns for that
                                // page.
                                String url = SdkApiClient.getInstance().getUrlWithTicket(resp.getUrl(), resp.ticket);
                                return LaunchAndAwait.launch(activity, url, resp.cancelable);
                            }
                        });
            }

            @Override
            public void onDeviceIdError(int errCode, String errMsg) {
                MessageToast.makeToast(activity, errMsg, Toast.LENGTH_SHORT).show();
                callback.onError(errMsg);
            }
        });
    }

    /**
     * Saves the login before showing the page only when a mobile is given, the page cannot be
     * cancelled and a user token is present; otherwise the page opens without saving.
     */
    public static String openLoginWebView(Activity activity, String mobile, LoginEnvelope resp) {
        String url = SdkApiClient.getInstance().getUrlWithTicket(resp.getUrl(), resp.ticket);
        if (!TextUtils.isEmpty(mobile) && !resp.cancelable && !TextUtils.isEmpty(resp.userToken)) {
            saveLoginInfo(activity, mobile, resp);
        }
        return LaunchAndAwait.launch(activity, url, resp.cancelable);
    }

    /**
     * Replaces rather than updates: a new LoginInfo is filled from the envelope and marked logged
     * in, then saved, switched to as current, and reported to SDKApi with the game uid and matrix
     * token.
     */
    public static LoginInfo saveLoginInfo(Activity activity, String mobile, LoginEnvelope resp) {
        LoginInfo current = new LoginInfo();
        current.setGameToken(resp.gameToken);
        current.setGameUid(resp.gameUid);
        current.setToken(resp.userToken);
        current.setUsername(resp.nickName);
        current.setUid(resp.uid);
        current.setMobile(mobile);
        current.setRegister(resp.register);
        current.setBindMobile(resp.bindMobile);
        current.setSetPsw(resp.setPsw);
        current.setPriorLogin(true);
        current.setLogin(true);
        current.matrixToken = resp.matrixToken;
        DataManager.getInstance().saveLoginInfo(current);
        DataManager.getInstance().switchLogin(current);
        SDKApi.getInst().login(activity, resp.gameUid, resp.matrixToken);
        return current;
    }

    /**
     * Persists the login via saveLoginInfo and passes its converted form to the activity's success
     * notification.
     */
    public static void finishLogin(BaseActivity activity, String mobile, LoginEnvelope resp) {
        LoginInfo loginInfo = saveLoginInfo(activity, mobile, resp);
        MuMuLoginInfo info = loginInfo.convert();
        activity.notifyLoginSuccess(info);
    }

}
