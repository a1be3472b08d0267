// Stand-in for the HTProtect anti-cheat SDK's entry point: keeps the app key, the info receiver and the role.
package com.netease.htprotect;

import android.content.Context;
import android.util.Log;

/**
 * The real SDK loads its native part and watches the game; here it only keeps what the game
 * hands it. Infos reach the receiver through {@link NetHeartBeat#deliverInfo(int, String)}.
 */
public final class HTProtect {
    private static final String TAG = "HTProtect";

    private static String appKey;
    private static NetHeartBeat.InfoReceiver receiver;
    private static String[] roleInfo;

    private HTProtect() {
    }

    public static synchronized void init(Context context, String key) {
        Log.d(TAG, "init appKey=" + key);
        appKey = key;
    }

    public static synchronized void registInfoReceiver(NetHeartBeat.InfoReceiver infoReceiver) {
        receiver = infoReceiver;
    }

    public static synchronized void setRoleInfo(Context context, String roleId, String roleName, String roleLevel,
                                                String servId, String servName) {
        Log.d(TAG, "setRoleInfo " + roleId + " " + roleName + " " + roleLevel + " " + servId + " " + servName);
        roleInfo = new String[]{roleId, roleName, roleLevel, servId, servName};
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    static synchronized NetHeartBeat.InfoReceiver getInfoReceiver() {
        return receiver;
    }

    /**
     * The last role set: roleId, roleName, roleLevel, servId, servName; null before any.
     */
    public static synchronized String[] getRoleInfo() {
        return roleInfo == null ? null : roleInfo.clone();
    }
}
