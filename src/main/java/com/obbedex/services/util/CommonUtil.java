/*
 * Static helpers for MD5 hashing, lowercase hex encoding, bounded random numbers, tagging a string
 * with time since boot and raising the soft keyboard; none of them calls another.
 */
package com.obbedex.services.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    public static void swallowThrowable(Throwable throwable) {
    }

    public static long randomLong(long max) {
        // Math.random() lies in [0, 1), so for a positive max the truncated result is in [0, max);
        // max 10 gives 0 to 9.
        return (long) (Math.random() * max);
    }

    public static byte[] md5(byte[] ss) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(ss);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input array is returned unchanged instead of a 16-byte
            // digest.
            return ss;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Pads single-digit values so each byte gives two characters, e.g. 0x0A gives "0a".
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return hexString.toString();
    }

    public static String concatWithTimestamp(String str1, String str2) {
        // elapsedRealtime counts milliseconds since boot, not wall-clock time; "a" and "b" at
        // 12345 ms give "ab12345".
        return str1 + str2 + SystemClock.elapsedRealtime();
    }

    public static void showKeyboard(Context context, EditText editText) {
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            // Focus is requested first because showSoftInput acts on the view that has focus.
            editText.requestFocus();
            ((InputMethodManager) service).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
