package com.netease.ntunisdk.matrixsdk.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoTest {

    /** The gateway checks X-Client-Sign as lowercase hex HMAC-SHA256 (RFC 4231, test case 2). */
    @Test
    public void clientSignIsLowercaseHexHmacSha256() throws Exception {
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Crypto.hmacSHA256Signature("Jefe", "what do ya want for nothing?"));
    }
}
