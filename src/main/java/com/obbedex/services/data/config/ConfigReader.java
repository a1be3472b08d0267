package com.obbedex.services.data.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.obbedex.services.core.MuMuSdkImpl;

/**
 * Server configuration and per-player counters, kept per app id in the SDK's preferences.
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    private static SharedPreferences prefs() {
        return MuMuSdkImpl.getApplication().getSharedPreferences("mumu_sdk_config", Context.MODE_PRIVATE);
    }

    public static void saveContacts(String appId, String contacts) {
        // apply writes in the background, and a read right after it already sees the new value.
        prefs().edit().putString("contacts_" + appId, contacts).apply();
    }

    @Nullable
    public static String readContacts(String appId) {
        return prefs().getString("contacts_" + appId, null);
    }

    /**
     * Seconds between play time reports, read back through getLong(appId).
     */
    public static void saveOnlineInterval(String appId, int interval) {
        // Stored as a long under the bare app id; getLong(appId) returns 0 before the first save.
        prefs().edit().putLong(appId, interval).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    /**
     * Play time in milliseconds not yet reported for the player.
     */
    public static long getOnlineTime(String appId, String uid) {
        // Keyed by app and player: app 10 and uid 7 give "online_time_10_7". Returns 0 when unset.
        return prefs().getLong("online_time_" + appId + "_" + uid, 0);
    }

    public static void setOnlineTime(String appId, String uid, long millis) {
        prefs().edit().putLong("online_time_" + appId + "_" + uid, millis).apply();
    }

    public static boolean isBallTipsEnabled() {
        // Tips default to on and auto show to off until these keys are written.
        return prefs().getBoolean("ball_tips_enabled", true);
    }

    public static boolean isAutoShowEnabled() {
        return prefs().getBoolean("ball_tips_auto_show", false);
    }
}
