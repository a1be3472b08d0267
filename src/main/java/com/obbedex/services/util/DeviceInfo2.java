package com.obbedex.services.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.obbedex.services.core.MuMuSdkImpl;

import java.util.UUID;

/**
 * Device and app facts that the SDK's requests carry.
 */
public class DeviceInfo2 {

    /**
     * The version code of the game's package, or 0 when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        // Assumes MuMuSdkImpl already holds the Application; before that, app is null and this
        // line throws.
        Application app = MuMuSdkImpl.getApplication();
        try {
            // Flags 0 is enough, since only versionCode is read.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return 0;
        }
    }

    /**
     * The player's id on this install: made once, then kept in private preferences.
     */
    public static synchronized String getPlayerUuid() {
        // synchronized so two first calls on different threads can't each make and store a
        // different id.
        SharedPreferences sp = MuMuSdkImpl.getApplication()
                .getSharedPreferences("mumu_player_uuid", Context.MODE_PRIVATE);
        // A missing key reads as "", which takes the same path as a blank stored value.
        String uuid = sp.getString("player_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but later getString calls on these preferences see
            // the new value at once.
            sp.edit().putString("player_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The player's id with the package channel, or null while no channel is known.
     */
    @Nullable
    public static Pair<String, String> getPlayerUuidAndChannel() {
        String channel = MuMuChannelUtil.getChannel(MuMuSdkImpl.getApplication());
        // The channel is checked first, so no player id is made or stored until a channel is
        // known.
        return TextUtils.isEmpty(channel) ? null : new Pair<>(getPlayerUuid(), channel);
    }
}
