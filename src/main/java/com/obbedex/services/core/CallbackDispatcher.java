/*
 * Holds at most one registered callback for each of the login, pay, global-event, quit and verify
 * flows, and forwards results to them on the UI thread. The setters register the callbacks and the
 * on* methods deliver results to them. The login, pay, quit and verify callbacks are used once:
 * each is copied to a local, its field is nulled, and then it is invoked, so a second delivery
 * only logs an error. The global-event callback stays registered until clearCallbacks runs.
 */
package com.obbedex.services.core;

import android.support.annotation.UiThread;

import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.obbedex.services.login.VerifyFragment;
import com.obbedex.services.util.Logger;

public class CallbackDispatcher {

    /**
     * Each field holds one listener; setting a new one replaces the old one without notifying it.
     */
    private MuMuLoginCallback loginCallback = null;
    private MuMuPayCallback payCallback = null;
    private MuMuGlobalEventCallback globalEventCallback = null;
    private MuMuQuitCallback quitCallback = null;
    private VerifyFragment.Callback verifyCallback = null;

    @UiThread
    void setLoginCallback(MuMuLoginCallback listener) {
        loginCallback = listener;
    }

    @UiThread
    void setPayCallback(MuMuPayCallback cb) { payCallback = cb; }

    @UiThread
    void setGlobalEventCallback(MuMuGlobalEventCallback callback) {
        globalEventCallback = callback;
    }

    @UiThread
    void setQuitCallback(MuMuQuitCallback callback) {
        this.quitCallback = callback;
    }

    @UiThread
    public void setVerifyCallback(VerifyFragment.Callback callback) {
        this.verifyCallback = callback;
    }

    @UiThread
    void clearCallbacks() {
        loginCallback = null;
        payCallback = null;
        globalEventCallback = null;
        quitCallback = null;
        verifyCallback = null;
    }

    /**
     * 回调通知玩家登录事件，只被调用一次，调用结束后清空登录回调
     */
    @UiThread
    public void onLogin(MuMuLoginInfo loginInfo) {
        if (loginCallback == null) {
            // loginInfo must be non-null, because it is read even when no callback is registered.
            Logger.outerError("fail to call onLogin with info" + loginInfo.getCode() + loginInfo.getUid());
            return;
        }
        final MuMuLoginCallback callback = loginCallback;
        // The field is cleared before the callback runs, so a login callback registered from
        // inside onEvent survives instead of being wiped.
        loginCallback = null;
        callback.onEvent(loginInfo);
    }

    /**
     * 通知用户支付过程结束，只被调用一次，调用结束后清空支付回调
     * @param result 支付结果
     */
    @UiThread
    public void onPay(int result) {
        if (payCallback == null) {
            Logger.outerError("fail to call onPay with code:" + result);
            return;
        }
        final MuMuPayCallback callback = payCallback;
        payCallback = null;
        callback.onFinished(result);
    }

    /**
     * 通知用户发生了登出事件，调用不会被清空
     */
    @UiThread
    public void onLogout() {
        if (globalEventCallback == null) {
            Logger.outerError("fail to call Logout");
            return;
        }
        // This callback is not consumed, so every logout reaches the same callback.
        globalEventCallback.onLogout();
    }


    /**
     * 通知SDK要退出游戏，只被调用一次，在确认退出和取消一次后，将会被清空
     * @param confirm 如果confirm为true则要退出游戏，否则继续游戏
     */
    @UiThread
    public void onQuit(boolean confirm) {
        if (quitCallback == null) {
            Logger.outerError("fail to call quit with intention:" + confirm);
            return;
        }
        final MuMuQuitCallback callback = quitCallback;
        // Both confirm and cancel consume the callback; after a cancelled quit, setQuitCallback
        // must be called again before the next onQuit can reach anyone.
        quitCallback = null;
        if (confirm) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    /**
     * 二次验证回调
     */
    @UiThread
    public void onVerify(boolean confirm, String verifyData) {
        if (verifyCallback == null) {
            Logger.outerError("fail to call Verify:" + confirm + verifyData);
            return;
        }
        final VerifyFragment.Callback callback = verifyCallback;
        verifyCallback = null;
        // When confirm is true, verifyData goes to onVerify; when it is false, onClose runs and
        // verifyData is ignored.
        if (confirm) {
            callback.onVerify(verifyData);
        } else {
            callback.onClose();
        }
    }

    /**
     * Reads the pending login callback without consuming it; this is null after onLogin has
     * delivered or after clearCallbacks.
     */
    public MuMuLoginCallback getLoginCallback() {
        return loginCallback;
    }
}
