/*
 * Stores a portrait or landscape choice in the private "settings" preferences and applies it to
 * activities. toggleOrientation writes the flipped value and applyOrientation reads it back, so a
 * toggle takes effect the next time an activity calls applyOrientation. With nothing stored,
 * sensor landscape is the default.
 */
package com.u8.sdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

public final class OrientationUtil {
    private static final String ORIENTATION_KEY = "orientation";
    private static final String SETTING_FILE_NAME = "settings";

    public static int getOrientation(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void applyOrientation(Activity activity) {
        int orientation = getOrientation(activity);
        // Any stored value other than sensor portrait falls through to sensor landscape, so only
        // these two orientations are ever requested.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static void toggleOrientation(Context context) {
        // Starts from portrait, so any stored value that is not portrait (including the unset
        // landscape default) flips to portrait: the first call stores portrait, the second stores
        // landscape.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (getOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ORIENTATION_KEY, orientation);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // an immediate getOrientation already sees the new value.
        editor.apply();
    }
}
