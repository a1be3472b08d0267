/*
 * Feeds hand-built reply envelopes to a recording ApiCallback subclass. It checks which of
 * onSuccess, onFailure and onRetry each code reaches, and what that does to DataManager's saved
 * state. Retries are counted in a static field of ApiCallback that every callback shares, so setup
 * zeroes it by reflection after logging in. Two tests also make real requests to the stub servers,
 * one for a refused token and one for a reply that is not JSON.
 */
package com.obbedex.services.util;

import static com.obbedex.services.TestSdk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.netease.yofun.common.JsonMapper;
import com.obbedex.services.R;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.view.ButtonDialog;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** How ApiCallback turns a reply's code into onSuccess, onFailure, a retry or a logout. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /**
     * Records the last outcome as text ("ok" and the code on success, or the code and message on
     * failure) and counts retries.
     */
    static class Rec extends ApiCallback<Envelope> {
        int retries;
        String got;

        Rec(Activity a) {
            super(a);
        }

        @Override
        public void onSuccess(Envelope e) {
            got = "ok " + e.getCode();
        }

        @Override
        public void onFailure(int code, String msg) {
            got = code + " " + msg;
        }

        @Override
        public void onRetry() {
            retries++;
        }

        void reply(int code, String msg) {
            // Builds the envelope by splicing code and msg into JSON text, so msg must not contain
            // quotes or backslashes.
            handleEnvelope(JsonMapper.fromJson("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}", Envelope.class));
        }
    }

    private Activity game;
    private static DataManager dm() {
        return DataManager.getInstance();
    }

    @Before
    public void setUp() {
        StubServers.start();
        game = game();
        login(game, false);
        set(ApiCallback.class, null, "retryCount", 0);
    }

    @Test
    public void staleDeviceOrClientIdClearsTheStateAndRetriesThreeTimesThenGivesTheMessage() {
        Rec cb = new Rec(game);
        String ci = dm().getClientId();
        cb.reply(1006, "m");
        // 1006 retries once and keeps the client id. It clears the device info and the current
        // login but leaves the saved account list with its one entry.
        assertEquals(1, cb.retries);
        assertEquals(ci, dm().getClientId());
        assertNull(dm().getDeviceInfo());
        assertNull(dm().getValidLogin());
        assertEquals(1, dm().getLoginList().size());
        cb.reply(1007, "m");
        // 1007 replaces the client id. The left argument is read before the assignment, so the old
        // id is compared with the new one, and ci then holds the new one.
        assertNotEquals(ci, ci = dm().getClientId());
        call(game, c -> SdkApiClient.getInstance().requestDeviceInfo(c));
        // The next device_init request carries the new id as ci.
        assertEquals(ci, StubServers.lastRequest("device_init").param("ci"));
        cb.reply(1008, "m"); // the device request's success above started the count again
        cb.reply(1006, "m");
        cb.reply(1007, "m");
        cb.reply(1006, "n");
        // Five retries in all: two before the device request and three after it. The fourth stale
        // code since then gives up and reports code 0 with the reply's message.
        assertEquals(5, cb.retries);
        assertEquals("0 n", cb.got);
    }

    @Test
    public void rejectedTokenLoginDropsTheLoginElseADialogLogsOut() {
        // Activities started by the earlier login are cleared, so nextStarted finds the one this
        // refusal causes.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        StubServers.failNext("login/to_game", 4001);
        MuMuApi.getInstance().login(game, info -> { });
        // A refused token during login removes the saved login and opens the login page directly,
        // without the confirmation dialog.
        await("login dropped", () -> dm().hasNoLogins());
        assertEquals(1, nextStarted(game).getIntExtra("launch_type", 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ButtonDialog);

        login(game, false);
        // Outside login, 4001 shows a dialog with the reply's message, and the logout waits for
        // its confirm button.
        new Rec(game).reply(4001, "expired");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("expired", text(d.getWindow().getDecorView(), ResourceUtil.Id.mumuSdkAlertText));
        d.findViewById(ResourceUtil.Id.mumuSdkAlertConfirm).performClick();
        assertNull(dm().getValidLogin());
        assertEquals(1, nextStarted(game).getIntExtra("launch_type", 0));
    }

    @Test
    public void codes2101And2102AreSuccessAndAnEmptyMessageIsTheUnknownError() {
        Rec cb = new Rec(game);
        cb.reply(2101, "");
        // 2101 and 2102 both reach onSuccess.
        assertEquals("ok 2101", cb.got);
        cb.reply(2102, "");
        assertEquals("ok 2102", cb.got);
        cb.reply(4010, "x");
        // 4010 reaches onFailure with its code but an empty message; the x is dropped.
        assertEquals("4010 ", cb.got);
        cb.reply(1234, "");
        // An unlisted code with an empty message becomes code 0 with the unknown-error string.
        assertEquals("0 " + game.getString(R.string.mumu_sdk_unknown_error), cb.got);
    }

    @Test
    public void anUnreadableAnswerIsAConnectFailure() {
        // The stub answers the next device_init with HTML, which cannot be read as an envelope.
        StubServers.answerNextRaw("device_init", "<html>busy</html>");
        Rec cb = new Rec(game);
        SdkApiClient.getInstance().requestDeviceInfo(cb);
        // The request completes asynchronously, so the test waits for any outcome and then checks
        // that it was the connect failure with code 0.
        await("failure", () -> cb.got != null);
        assertEquals("0 " + game.getString(R.string.mumu_sdk_login_error_connect_server_fialed), cb.got);
    }
}
