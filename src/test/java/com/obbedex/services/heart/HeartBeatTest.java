/*
 * Follows the heartbeat alarm through one login session. Login schedules a broadcast alarm, and
 * firing it sends a heartbeat request with the game user id, the game token and a session id. The
 * reply's ttl sets the next alarm, and logout cancels it. beat() returns the first broadcast alarm
 * held by the alarm manager's shadow, or null.
 */
package com.obbedex.services.heart;

import static com.obbedex.services.TestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;

import com.obbedex.services.TestSdk;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.stub.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    private ShadowAlarmManager alarms;

    private ScheduledAlarm beat() {
        return alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).isBroadcast()).findFirst().orElse(null);
    }

    @Test
    public void heartbeatRunsFromLoginAtTheServersTtlUntilLogout() {
        StubServers.start();
        Activity game = TestSdk.game();
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
        MuMuLoginInfo info = TestSdk.login(game, false);
        ScheduledAlarm first = beat();
        // The first beat is due two minutes after login, checked against the wall clock with a 5 s
        // tolerance.
        assertEquals(120000, first.getTriggerAtMs() - System.currentTimeMillis(), 5000);

        alarms.fireAlarm(first);
        await("heartbeat sent", () -> StubServers.lastRequest("user/game/heartbeat") != null);
        StubServers.Request sent = StubServers.lastRequest("user/game/heartbeat");
        assertEquals(info.getUid(), sent.param("game_user_id"));
        assertEquals(info.getGameUserToken(), sent.param("game_user_token"));
        // The session id only has to start with the "mumu-" prefix; the rest is not checked.
        assertTrue(sent.param("session_id").startsWith("mumu-"));
        // The stand-in answers ttl 60 s: the next beat comes a minute later.
        await("rescheduled", () -> beat() != null);
        assertEquals(60000, beat().getTriggerAtMs() - System.currentTimeMillis(), 5000);

        MuMuApi.getInstance().logout(game);
        // Logout must leave no broadcast alarm behind.
        assertNull(beat());
    }
}
