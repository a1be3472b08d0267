/*
 * Checks NPPAHelper.upload against the stub servers: the behaviour report it posts, its headers
 * and signature, and the value it hands back. The callback arrives asynchronously, so results are
 * taken from a blocking queue with a ten-second limit.
 */
package com.u8.sdk.mumu;

import static org.junit.Assert.assertEquals;

import com.obbedex.stub.StubServers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPPAHelperTest {

    @Test
    public void uploadPostsTheSignedBehaviourAndReportsTheCode() throws Exception {
        StubServers.start();
        BlockingQueue<Integer> heard = new LinkedBlockingQueue<>();
        NPPAHelper.upload("app1", "key1", "u1", "dev1", "s1", 1, heard::add);
        // The callback gets 1 when the stub accepts the report.
        assertEquals(1, (int) heard.poll(10, TimeUnit.SECONDS));

        StubServers.Request r = StubServers.lastRequest("/nppa/api/v1/cp/behavior/collection/loginout");
        assertEquals("app1", r.header("X-Param-Appid"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The expected signature is HMAC-SHA256 with the app key over "POST", the path without the
        // /nppa prefix, and the raw body. It is written as lowercase hex padded to 64 digits.
        byte[] sign = mac.doFinal(("POST/api/v1/cp/behavior/collection/loginout" + r.body).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, sign)), r.header("X-Param-Sign"));
        // The four arguments after the key map to user_id, device_id, session_id and
        // behavior_type.
        assertEquals("u1 s1 1 dev1", r.param("user_id") + " " + r.param("session_id") + " "
                + r.param("behavior_type") + " " + r.param("device_id"));

        StubServers.failNext("behavior/collection/loginout", 1001);
        NPPAHelper.upload("app1", "key1", "u1", "dev1", "s1", 0, heard::add);
        // When the stub answers code 1001, the callback gets 0 rather than the server's code.
        assertEquals(0, (int) heard.poll(10, TimeUnit.SECONDS));
    }
}
