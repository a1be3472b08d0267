/*
 * Logging helpers that all use the YOFUN tag. e always logs at error level, d logs at debug level
 * only after setDebug(true), and both v overloads discard their input. Varargs messages are joined
 * into one line by format, which flattens maps, lists and sets.
 */
package com.netease.yofun.external;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lgs just Log
 */
@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
public class Lgs {
    private static final String TAG = "YOFUN";
    private static boolean sIsDebug = false;

    // Each argument is followed by " >> ", so format("a", 1) gives "a >> 1 >> ". Map entries
    // become key=value joined by &, and list and set items are joined by |.
    private static String format(Object... messages) {
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            if (message instanceof String) {
                builder.append(message);
            } else if (message instanceof Map) {
                Map map = (Map) message;
                for (Object key : map.keySet()) {
                    builder.append(key).append("=").append(map.get(key)).append("&");
                }
                // Drops the & left after the last entry. This is skipped for an empty map, where
                // nothing was appended and the last character belongs to an earlier argument.
                if (!map.isEmpty()) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            } else if (message instanceof List) {
                List list = (List) message;
                for (Object item : list) {
                    builder.append(item).append("|");
                }
                if (!list.isEmpty()) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            } else if (message instanceof Set) {
                Set set = (Set) message;
                for (Object item : set) {
                    builder.append(item).append("|");
                }
                if (!set.isEmpty()) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            } else {
                // Any other object, including null, goes through StringBuilder.append, so null
                // prints as "null".
                builder.append(message);
            }
            builder.append(" >> ");
        }
        return builder.toString();
    }

    public static void setDebug(boolean isDebug) {
        Lgs.sIsDebug = isDebug;
    }

    public static void e(Object... messages) {
        Log.e(TAG, format(messages));
    }

    public static void e(Exception exception) {
        // A null exception is dropped rather than logged.
        if (exception != null) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    public static void v(Object... messages) {
    }

    public static void v(Exception exception) {
    }

    public static void d(Object... messages) {
        if (sIsDebug) {
            Log.d(TAG, format(messages));
        }
    }

    public static void d(Exception exception) {
        if (sIsDebug && exception != null) {
            Log.d(TAG, exception.getMessage(), exception);
        }
    }
}
