package com.obbedex.services.data.crypto;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.obbedex.services.data.cache.Serializer;

import java.io.Serializable;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serialising, encrypting and signing helpers for stored data and requests.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    @Nullable
    public static byte[] serialize(Serializable object) {
        return Serializer.serialize(object);
    }

    /**
     * Null for null or unreadable data.
     */
    @Nullable
    public static Object deserialize(byte[] data) {
        // Null is answered here without reaching Serializer.
        return data == null ? null : Serializer.deserialize(data);
    }

    /**
     * This is the same key and cipher as ByteCipher, so data written through either class reads
     * through the other.
     */
    public static byte[] getKey(Context context) {
        return ByteCipher.getKey(context);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return ByteCipher.encrypt(data, key);
    }

    @Nullable
    public static byte[] decrypt(byte[] data, byte[] key) {
        return ByteCipher.decrypt(data, key);
    }

    /**
     * HMAC-SHA256 of the data. HMAC pads a short key with zero bytes, so an empty key signs the
     * same as a single zero byte; that form is used because SecretKeySpec refuses an empty key.
     */
    public static byte[] sign(byte[] data, byte[] key) {
        try {
            // A new Mac is created per call, so no keyed state is shared between callers.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            // An unavailable algorithm is turned into an unchecked exception, as in encrypt.
            throw new IllegalStateException(e);
        }
    }

    public static String toBase64(byte[] data) {
        // NO_WRAP leaves out line breaks, so long signatures stay on one line of text.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
