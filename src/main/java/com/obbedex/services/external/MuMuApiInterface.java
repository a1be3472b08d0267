/*
 * Declares the calls a game makes on the SDK: start-up (with or without app id, key and debug
 * flag), pay, login, quit, logout, exit, kill, role-event upload and splash, plus registering one
 * global event listener. MuMuApi.getInstance returns MuMuSdkImpl as the one implementation.
 */
package com.obbedex.services.external;

import android.app.Activity;

import com.obbedex.services.core.CallbackDispatcher;

/**
 * What the game can ask of the SDK.
 */
public interface MuMuApiInterface {

    void init(Activity activity, MuMuInitCallback callback);

    void init(Activity activity, String appId, String appKey, boolean isDebug, MuMuInitCallback callback);

    void setDebugMode(boolean isDebug);

    /**
     * Price is passed as a String, not a number; AnalyticsReporter.reportPaymentRequest records
     * the same order fields plus a currency.
     */
    void pay(Activity activity, String appOrderId, String productId, String productName, String price,
             String callbackUrl, String extras, String serverId, String roleId, MuMuPayCallback callback);

    void login(Activity activity, MuMuLoginCallback callback);

    void registerLoginCallback();

    void quit(Activity activity, MuMuQuitCallback callback);

    void logout(Activity activity);

    void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback);

    void exit();

    void kill();

    /**
     * The role fields match those of AnalyticsReporter.reportRoleEvent, which takes a uid as well.
     */
    void uploadGameEvent(Activity activity, MuMuGameEventType type, String serverId, String serverName,
                         String characterId, String characterName, String level);

    void splash(Activity activity);

    CallbackDispatcher getHandler();
}
