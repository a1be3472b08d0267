package com.obbedex.services.data.crypto;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.obbedex.services.core.MuMuSdkImpl;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the SDK's local files and rows. The key is derived from the package and the device's
 * Android id, so it stays the same for an install and data written in one run reads in the next.
 */
public final class ByteCipher {

    /**
     * ECB takes no IV, so the key alone is enough to decrypt. PKCS5 padding rounds the output up
     * to the next multiple of 16 bytes: 20 bytes give 32, and 16 bytes also give 32.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private ByteCipher() {
    }

    public static byte[] getKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id is concatenated as the text "null", so a key still comes out. getBytes
        // uses the platform charset, which is UTF-8 on Android.
        byte[] seed = (context.getPackageName() + "/" + androidId).getBytes();
        byte[] key = new byte[16];
        // The first 16 of SHA-256's 32 bytes make an AES-128 key. Changing the seed or this length
        // changes the key and leaves earlier data unreadable.
        System.arraycopy(ByteUtils.sha256(seed), 0, key, 0, key.length);
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A failure to encrypt throws, while decrypt reports failure as null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the data is null or does not decrypt with the key.
     */
    @Nullable
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A wrong key usually shows up as a padding error, and a length that is not a multiple
            // of 16 as a block-size error. Both end here.
            return null;
        }
    }

    /**
     * A cipher under the install's key; it can be used again after each doFinal.
     */
    public static Cipher createCipher(boolean encrypt) throws GeneralSecurityException {
        // The key is read through MuMuSdkImpl's application on every call, so init must have run
        // first.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(getKey(MuMuSdkImpl.getApplication()), "AES"));
        return cipher;
    }

    /**
     * A new random id, hex without dashes.
     */
    public static String generateKey() {
        // This gives 32 hex characters from a random UUID and has no relation to getKey.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
