/*
 * Byte helpers used by the caches and the cipher: MD5 and SHA-256 digests, secure random bytes,
 * lowercase hex text in both directions, and reading a whole stream into memory. Hex from
 * bytesToString reads back through stringToBytes to the same bytes.
 */
package com.obbedex.services.data.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Byte helpers for the caches: digests, random padding, hex text (safe as a file name) and stream
 * reading.
 */
public final class ByteUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /**
     * MD5, 16 bytes.
     */
    public static byte[] digest(byte[] data) {
        return hash("MD5", data);
    }

    /**
     * Package-private; ByteCipher takes the first 16 bytes of this as its AES key.
     */
    static byte[] sha256(byte[] data) {
        return hash("SHA-256", data);
    }

    private static byte[] hash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: for byte -1, (b >> 4) is -1 and masked gives 15, so
            // the text is "ff"; byte 10 gives "0a".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * The inverse of bytesToString; null or text that is not hex gives an empty array.
     */
    public static byte[] stringToBytes(String text) {
        // An odd length cannot be whole bytes, so "abc" gives an empty array.
        if (text == null || text.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit also takes uppercase, so "FF" reads like "ff"; any other character
            // gives -1.
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            // "ff" gives 255, which the cast stores as byte -1.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed even when a read throws.
            in.close();
        }
    }
}
