/*
 * Turns SDK actions into named analytics events with parameter maps and hands them to the
 * GameEvents singleton. initAnalytics builds the config from the SDK's application and then raises
 * a shared volatile flag. Every tracking call checks that flag, so calls after flushAnalytics and
 * before the next initAnalytics are ignored. On login the uid is put on GameEvents through
 * putParam, and logout sets it back to "".
 */
package com.obbedex.services.util;

import android.app.Application;
import android.provider.Settings;

import com.obbedex.services.analysis.GameEvents;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.external.MuMuGameEventType;

import java.io.File;
import java.util.HashMap;

/**
 * The SDK's analytics events, kept and uploaded by GameEvents. Events reported before
 * initAnalytics are dropped.
 */
public class AnalyticsReporter {

    /**
     * Volatile because init and flush may run on a different thread from the reporting calls that
     * read it.
     */
    private static volatile boolean initialized = false;

    public static void initAnalytics(String appId, String channel, boolean debug) {
        Application app = MuMuSdkImpl.getApplication();
        GameEvents.GameEventConfig config = new GameEvents.GameEventConfig();
        config.projectName = "mumu_sdk";
        config.sdkName = "mumu_sdk";
        config.sdkVersion = "3.2.7";
        config.appId = appId;
        config.sdkChannel = channel;
        config.debugMode = debug;
        // Needs MuMuSdkImpl's application to be set. On the first call it also creates the player
        // uuid and stores it.
        config.udid = DeviceInfo2.getPlayerUuid();
        config.androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Cached events live under the app's private files directory, in the folder
        // "mumu_sdk_game_events".
        config.cacheDir = new File(app.getFilesDir(), "mumu_sdk_game_events").getPath();
        GameEvents.getInstance().initialize(config);
        // Raised only after initialize returns, so if initialize throws, the flag stays false and
        // every later report is dropped.
        initialized = true;
    }

    /**
     * Only forwards the flag to GameEvents.setDebug. It does not open or close the initialized
     * gate.
     */
    public static void setAnalyticsEnabled(boolean debug) {
        GameEvents.getInstance().setDebug(debug);
    }

    /**
     * Uploading is left to the scheduled upload; the worker stops.
     */
    public static void flushAnalytics() {
        // The flag is cleared before release, so a report racing with the release sees false and
        // is skipped.
        initialized = false;
        GameEvents.getInstance().release();
    }

    public static void reportEvent(String name) {
        if (initialized) {
            GameEvents.getInstance().trackEvent(name);
        }
    }

    private static void report(String name, HashMap<String, Object> params) {
        if (initialized) {
            GameEvents.getInstance().trackEventWithParams(name, params);
        }
    }

    public static void reportInitSdk() {
        reportEvent("init_sdk");
    }

    public static void reportLoginSuccess(String uid) {
        // The uid is put before login_success is tracked. reportLogout does the reverse order: it
        // tracks logout first and then blanks the uid.
        if (initialized) {
            GameEvents.getInstance().putParam("uid", uid);
        }
        reportEvent("login_success");
    }

    public static void reportLogout() {
        reportEvent("logout");
        if (initialized) {
            GameEvents.getInstance().putParam("uid", "");
        }
    }

    public static void reportPaymentRequest(String price, String currency, String appOrderId, String productId,
                                            String productName, String serverId, String roleId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("currency", currency);
        params.put("app_order_id", appOrderId);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        report("payment_request", params);
    }

    public static void reportRoleEvent(MuMuGameEventType type, String uid, String serverId, String serverName,
                                       String roleId, String roleName, String level) {
        HashMap<String, Object> params = new HashMap<>();
        // String.valueOf gives the enum constant's name, for example "LEVEL_UP". A null type
        // becomes the text "null" rather than throwing.
        params.put("event_type", String.valueOf(type));
        params.put("uid", uid);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("level", level);
        report("role_event", params);
    }

    public static void reportRoleOnlineTime(String uid, String roleId, String serverId, String zoneId,
                                            String partyId, String extraInfo, long seconds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        params.put("zone_id", zoneId);
        params.put("party_id", partyId);
        params.put("extra_info", extraInfo);
        // Stored as a boxed Long, unlike the String fields around it.
        params.put("online_time", seconds);
        report("role_online_time", params);
    }

    public static void reportPopup(String event, String popupId) {
        // All three click details are null, so the event carries popup_id alone.
        reportPopupDetail(event, popupId, null, null, null);
    }

    /**
     * Only the given click details go into the event.
     */
    public static void reportPopupDetail(String event, String popupId, String userCenter, String link, String copy) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("popup_id", popupId);
        putIfGiven(params, "user_center", userCenter);
        putIfGiven(params, "link", link);
        putIfGiven(params, "copy", copy);
        report(event, params);
    }

    public static void reportUpgrade(String what, String version, String url, String md5, long size) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", version);
        params.put("url", url);
        params.put("md5", md5);
        params.put("size", size);
        // The event name is the caller's "what", not a fixed name. The size goes in as a Long.
        report(what, params);
    }

    /**
     * Only null is left out; an empty string is still put into the map.
     */
    private static void putIfGiven(HashMap<String, Object> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
