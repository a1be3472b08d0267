/*
 * True when the argument array is null or any string in it is null or empty; with no arguments it
 * returns false.
 */
package com.obbedex.services.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isAnyEmpty(String ...strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}
