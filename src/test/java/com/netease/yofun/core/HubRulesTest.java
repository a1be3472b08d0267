/*
 * Robolectric tests that run the hub client against local stub servers and check what its
 * callbacks report and what it sends. Each request path in the stubs can be told to fail with a
 * server code or to answer raw text for its next request, and lastRequest and requests show what
 * the client actually sent. Config checks keep state in SharedPreferences, so the steps in
 * configChecks depend on their order: what an earlier check kept decides whether a later one asks
 * the server again.
 */
package com.netease.yofun.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.netease.yofun.common.HmacSigner;
import com.netease.yofun.common.JsonMapper;
import com.netease.yofun.common.SignatureChecker;
import com.netease.yofun.network.TaskDispatcher;
import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Post;
import com.obbedex.services.TestSdk;
import com.obbedex.stub.StubServers;

import org.cocos2dx.javascript.StartTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

/** The hub's request error mapping, signing, config checks, JSON parsing and an unsigned app's signature check. */
@RunWith(RobolectricTestRunner.class)
public class HubRulesTest {

    /**
     * Before each test, starts the stub servers and gives the device an id, so every hub request
     * in the test has a server and a device id to work with.
     */
    @Before
    public void start() {
        StubServers.start();
        StartTest.giveDeviceAnId();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Sends reg_user through an anonymous Post subclass whose instance initializer sets its
     * fields, then blocks until a callback fires. It returns "uid <uid>" on success or "fail
     * <code>" on failure, so tests compare one string.
     */
    private static String regUser(boolean sign) {
        String[] got = new String[1];
        new Post<UserResponse>(System.getProperty("hub.server") + "/api/v1/reg_user") {
            {
                mSign = sign;
                mContent = Map.of("channel_uid", "c1", "channel_token", "t1");
                // The one-element array lets both callback lambdas hand the answer back to this
                // method.
                mSuccess = r -> got[0] = "uid " + r.getUid();
                mFail = (code, msg) -> got[0] = "fail " + code;
            }
        }.send();
        // Idles the main looper until either callback has written an answer, and fails after about
        // ten seconds.
        TestSdk.await("reg_user answer", () -> got[0] != null);
        return got[0];
    }

    @Test
    public void repliesMapToClientCodesAndSignedBodiesCarryTheirHmac() {
        // Each server error code is checked against the client code it maps to: 4003 gives 9006,
        // and 1001 gives 9003.
        StubServers.failNext("reg_user", 4003);
        assertEquals("fail 9006", regUser(false));
        StubServers.failNext("reg_user", 1001);
        assertEquals("fail 9003", regUser(false));
        // A reply that is a JSON array rather than an object fails with 9000.
        StubServers.answerNextRaw("reg_user", "[\"not an object\"]");
        assertEquals("fail 9000", regUser(false));
        // commit writes synchronously, so the id "d1" is stored before the request that should
        // blank it.
        prefs("netease_yofun_init").edit().putString("netease_yofun_init_id", "d1").commit();
        StubServers.failNext("reg_user", 1008); // the device is unknown: its id is dropped
        assertEquals("fail 9000", regUser(false));
        assertEquals("", prefs("netease_yofun_init").getString("netease_yofun_init_id", null));

        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HmacSigner.hmacSha256("Jefe", "what do ya want for nothing?")); // RFC 4231 case 2
        // A null key yields an empty string rather than an exception.
        assertEquals("", HmacSigner.hmacSha256(null, "x"));
        // The value given to setHost is the key the signed request is hashed with, as the header
        // check below confirms.
        TaskDispatcher.getInstance().setHost("device-key");
        assertEquals("uid 50000001", regUser(true));
        StubServers.Request r = StubServers.lastRequest("reg_user");
        // The X-Param-sign header must equal HMAC-SHA256 of the exact body bytes that were sent.
        assertEquals(HmacSigner.hmacSha256("device-key", r.body), r.header("X-Param-sign"));
    }

    /**
     * Hands the check a callback that records the result code, then waits for it. The initial -1
     * marks "no answer yet", because 0 is a real success code.
     */
    private static int check(Consumer<HubRequests.ResultCallback> check) {
        int[] code = {-1};
        check.accept((c, m) -> code[0] = c);
        TestSdk.await("config check", () -> code[0] != -1);
        return code[0];
    }

    @Test
    public void configChecks() {
        // The string has no closing brace, so the steps below complete it either with an app key
        // or with a bare "}".
        String config = "{\"channel_app_id\":\"a\",\"pkg_sign\":[\"aa\",\"bb\"],\"forbidden\":{\"login\":false,\"payment\":false}";
        // No forbidden block: login and pay count as forbidden and nothing is kept.
        StubServers.answerNextRaw("game/config", "{\"channel_app_id\":\"a\",\"channel_app_key\":\"k\",\"pkg_sign\":[]}");
        assertEquals(9006, check(HubRequests.LoginChecks::checkPayment));
        assertNull(prefs("netease_yofun_s_config").getString("netease_yofun_s_config_sign", null));
        // The stub now forbids login but allows payment. Nothing was kept, so checkLogin asks
        // again and is refused with 9006.
        StubServers.setHubForbidden(true, false);
        assertEquals(9006, check(cb -> HubRequests.LoginChecks.checkLogin(true, cb)));
        // A kept config that forbids something is asked again; one that allows all is kept and used.
        StubServers.answerNextRaw("game/config", config + ",\"channel_app_key\":\"k\"}");
        // A config that forbids nothing succeeds with 0 and keeps its pkg_sign list joined by "|",
        // so ["aa","bb"] is stored as "aa|bb".
        assertEquals(0, check(HubRequests.LoginChecks::checkPayment));
        assertEquals("aa|bb", prefs("netease_yofun_s_config").getString("netease_yofun_s_config_sign", null));
        // An unchanged request count proves that the second check used the kept config without
        // asking the server.
        int asked = StubServers.requests().size();
        assertEquals(0, check(HubRequests.LoginChecks::checkPayment));
        assertEquals(asked, StubServers.requests().size());
        StubServers.failNext("game/config", 5001); // a failed forced refresh drops it
        // The forced refresh fails with 9000. The request count below then shows that the next
        // payment check goes back to the server.
        assertEquals(9000, check(HubRequests.LoginChecks::refreshConfig));
        asked = StubServers.requests().size();
        assertEquals(0, check(HubRequests.LoginChecks::checkPayment));
        assertTrue(StubServers.requests().size() > asked);
        StubServers.answerNextRaw("game/config", config + "}"); // no app key
        // A config without channel_app_key is rejected with 9100.
        assertEquals(9100, check(HubRequests.LoginChecks::refreshConfig));
    }

    @Test
    public void jsonMapperBindsExposedFieldsAndFailsOnWrongTypes() {
        // The unknown key is ignored. The empty entry in pkg_sign is dropped, so ["x","","y"] is
        // read as [x, y].
        ConfigResponse c = JsonMapper.fromJson("{\"channel_app_id\":\"a\",\"pkg_sign\":[\"x\",\"\",\"y\"],"
                + "\"forbidden\":{\"login\":true,\"payment\":false},\"unknown\":1}", ConfigResponse.class);
        assertEquals("a", c.getAppId());
        assertEquals(Arrays.asList("x", "y"), c.getPkgSign());
        assertTrue(c.getForbidden().isLogin());
        assertFalse(c.getForbidden().isPayment());
        // A wrongly typed nested block is dropped; the reply still parses (HubRequests then forbids all).
        assertNull(((ConfigResponse) JsonMapper.fromJson("{\"forbidden\":{\"login\":1}}", ConfigResponse.class)).getForbidden());
        // A number given where a string is expected is read as its text, so 5 becomes "5".
        assertEquals("5", ((ConfigResponse) JsonMapper.fromJson("{\"channel_app_id\":5}", ConfigResponse.class)).getAppId());
        // A JSON null leaves the field null. A plain string where a list is expected leaves an
        // empty list.
        c = JsonMapper.fromJson("{\"channel_app_id\":null,\"pkg_sign\":\"x\"}", ConfigResponse.class);
        assertNull(c.getAppId());
        assertEquals(Collections.emptyList(), c.getPkgSign());
        // Input that is not JSON, and empty input, make fromJson return null rather than throw.
        for (String bad : new String[]{"<html>", ""}) {
            assertNull(bad, JsonMapper.fromJson(bad, ConfigResponse.class));
        }
    }

    @Test
    public void anUnsignedAppMatchesNoListedSignature() {
        // The app has no signature here: no entry, empty or blank, may match the empty local one.
        for (String server : new String[]{"", "|", " ", "aa| |bb"}) {
            assertFalse(server, SignatureChecker.isSignatureMatch(server));
        }
    }
}
