/*
 * Turns a parsed response envelope into calls on a subclass. handleEnvelope first loops through
 * any verification step the subclass supplies, then switches on the result code on the UI thread
 * to call onSuccess, onFailure, onRetry or the logout dialog. Some codes clear stored device and
 * login data and ask for a retry, capped by a shared counter. Network exceptions become an
 * onFailure with a fixed connection message. handleEnvelope and onFailure(Exception) return
 * without calling back when the activity is null or already finishing.
 */
package com.obbedex.services.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.netease.yofun.common.JsonMapper;
import com.obbedex.services.R;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.network.ResponseCallback;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.view.ButtonDialog;

/**
 * 接口调用回调
 */
public abstract class ApiCallback<T extends Envelope> implements ResponseCallback {
    /**
     * 重试次数，避免无限重试
     */
    private static int retryCount = 0;
    /**
     * retryCount is static, so the limit of three retries is shared by every callback in the
     * process; a successful reply starts the count again.
     */
    private Activity activity;

    /**
     * The activity supplies the UI thread, the string resources and the dialog host; with a null
     * activity, every response is dropped.
     */
    public ApiCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T resultEnvelope);

    public abstract void onFailure(int code, String msg);

    /**
     * Called on the worker thread for code 3001. A subclass returns the JSON of a new envelope
     * after verification; the empty default makes that code end in a cancel failure.
     */
    @WorkerThread
    protected String onVerify(T resultEnvelope) {
        return "";
    }

    /**
     * Runs on the UI thread after stored login data has been cleared for codes 1006, 1007 and
     * 1008; the default does nothing, so the request is not repeated unless a subclass overrides
     * this.
     */
    public void onRetry() {
    }

    /**
     * Returning true tells handleEnvelope that the subclass has dealt with code 4001, which
     * suppresses the error dialog and the logout.
     */
    public boolean onNetworkError(String msg) {
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        handleEnvelope((T)result);
    }

    @Override
    public void onFailure(Exception e) {
        // Posted to the UI thread so that subclasses can touch views; nothing is reported when the
        // activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailure(0, activity.getResources()
                            .getString(R.string.mumu_sdk_login_error_connect_server_fialed));
                }
            });
        }
    }

    public void handleEnvelope(T resultEnvelope) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int code = resultEnvelope.getCode();
        // 需要验证时，验证后的结果可能仍需再次验证
        while (code == 3001) {
            String verifyData = onVerify(resultEnvelope);
            // An empty string means verification was not completed, so the request ends with the
            // cancel message and no result code is handled.
            if (TextUtils.isEmpty(verifyData)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(0, activity.getResources().getString(R.string.mumu_sdk_webview_verify_cancel_confirm));
                    }
                });
                return;
            }

            // The verification reply is parsed as the same envelope class as the original, so its
            // code drives the loop: 3001 again means another verification, and any other code
            // leaves the loop with result2 as the envelope.
            T result2 = (T) JsonMapper.fromJson(verifyData, resultEnvelope.getClass());
            if (result2 == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(0, activity.getResources().getString(R.string.mumu_sdk_webview_verify_data_format_error));
                    }
                });
                return;
            }
            code = result2.getCode();
            resultEnvelope = result2;
        }

        final String msg = resultEnvelope.getMsg();
        // Copied into final locals because the anonymous Runnable can capture only final values,
        // and both resultEnvelope and code were reassigned in the loop.
        final T finalEnvelope = resultEnvelope;
        final int finalCode = code;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (finalCode) {
                    // These codes pass the server's own message straight to onFailure, with code
                    // 0.
                    case 1001:
                    case 1002:
                    case 2001:
                    case 5001:
                    case 5006:
                        onFailure(0, finalEnvelope.getMsg());
                        break;
                    case 1006:
                        // The counter is static, so retries are shared across callbacks: counts 0,
                        // 1 and 2 lead to a retry, and a fourth such reply without a success in
                        // between fails instead.
                        if (retryCount < 3) {
                            retryCount++;
                            // 本地缓存数据清除干净
                            DataManager.getInstance().clearDeviceInfo();
                            DataManager.getInstance().clearLoginStates();
                            // 重试
                            onRetry();
                        } else {
                            onFailure(0, finalEnvelope.getMsg());
                        }
                        break;
                    case 1007:
                    case 1008:
                        if (retryCount < 3) {
                            retryCount++;
                            // 本地缓存数据清除干净
                            DataManager.getInstance().clearDeviceInfo();
                            DataManager.getInstance().clearLoginStates();
                            // 重新颁发CHANNEL ID
                            DataManager.getInstance().clearClientId();
                            DataManager.getInstance().generateClientId();
                            // The client id is regenerated and handed to the API client, so the
                            // retried request carries the new id rather than the cleared one.
                            SdkApiClient.getInstance().setChannel(DataManager.getInstance().getClientId());
                            // 重试
                            onRetry();
                        } else {
                            onFailure(0, finalEnvelope.getMsg());
                        }
                        break;
                    case 4010:
                        // This is the only branch that reports a non-zero code, and it passes an
                        // empty message, so subclasses can single it out.
                        onFailure(4010, "");
                        break;
                    case 0:
                    case 2101:
                    case 2102:
                        retryCount = 0;
                        onSuccess(finalEnvelope);
                        break;
                    case 4001:
                        // If the message is empty, showErrorDialog logs out at once without
                        // showing a dialog.
                        if (!onNetworkError(finalEnvelope.getMsg())) {
                            showErrorDialog(finalEnvelope.getMsg());
                        }
                        break;
                    default:
                        // For unlisted codes, a generic string replaces an empty server message,
                        // so onFailure still gets text to show.
                        if (TextUtils.isEmpty(msg)) {
                            onFailure(0, activity.getResources().getString(
                                    R.string.mumu_sdk_unknown_error));
                        } else {
                            onFailure(0, msg);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the confirm button, which logs out.
     */
    protected void showErrorDialog(String msg) {
        if(!TextUtils.isEmpty(msg)){
            new ButtonDialog.AlertBuilder(activity)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(ResourceUtil.Strings.mumuSdkAlertConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .createAndShow();
        }else{
            logout();
        }
    }

    /**
     * Marks the stored login as logged out and drops both tokens before saving it, then notifies
     * the SDK handler and opens the launch screen with argument 1.
     */
    private void logout() {
        LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            loginInfo.setLogin(false);
            loginInfo.setToken(null);
            loginInfo.setGameToken(null);
            DataManager.getInstance().saveLoginInfo(loginInfo);
        }
        MuMuSdkImpl.getInstance().getHandler().onLogout();
        LaunchActivity.start(activity, 1);
    }
}
