/*
 * Signs a string with HMAC-SHA256 and returns the 32-byte MAC as 64 lowercase hex characters. It
 * returns "" when content is empty or signing fails.
 */
package com.netease.yofun.common;

import android.text.TextUtils;

import com.netease.yofun.external.Lgs;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    /**
     * @param key     密钥
     * @param content 待签名的字符串,为空时返回空字符串
     * @return 字符串签名
     */
    public static String hmacSha256(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // Key and content are turned into bytes with the platform default charset. A null key
            // throws here, is logged, and gives "".
            return toHex(computeMac("HmacSHA256", key.getBytes(),
                    content.getBytes()));
        } catch (Exception e) {
            Lgs.e(e);
        }
        return "";
    }

    /**
     * Byte[]转16进制String
     */
    private static String toHex(byte[] bytes) {
        final char[] digits = "0123456789abcdef".toCharArray();
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            // The high nibble is written before the low one, so byte 0xAB becomes "ab". The & 0xf
            // mask drops the sign bits that >> carries for negative bytes.
            buf[c++] = digits[(b >> 4) & 0xf];
            buf[c++] = digits[b & 0xf];
        }
        return new String(buf);
    }

    /**
     * 计算HMAC
     */
    private static byte[] computeMac(String algo, byte[] key, byte[] content)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(algo);
        mac.init(new SecretKeySpec(key, algo));
        return mac.doFinal(content);
    }

}
