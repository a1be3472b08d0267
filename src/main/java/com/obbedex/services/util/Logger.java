package com.obbedex.services.util;

import android.util.Log;

/**
 * SDK log. "inner" lines are the SDK's own trace; "outer" lines are meant for the integrator and
 * are written only while the debug mode set through setOuterLogEnabled is on, errors always.
 */
public class Logger {

    /**
     * One tag for inner and outer lines, so a single logcat filter shows every SDK line.
     */
    private static final String TAG = "MuMuSdk";

    /**
     * volatile so a switch made on one thread is seen by logging on any other.
     */
    private static volatile boolean outerLogEnabled = false;

    public static void setOuterLogEnabled(boolean enabled) {
        outerLogEnabled = enabled;
    }

    public static void innerDebug(String msg) {
        // String.valueOf turns a null message into "null", which Log would not accept.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void innerError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void outerDebug(String msg) {
        if (outerLogEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void outerWarn(String msg) {
        if (outerLogEnabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    /**
     * Errors skip the flag check and are written even with debug mode off.
     */
    public static void outerError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
