/*
 * Tests two lifecycle paths of MuMuApi on Robolectric. One is the splash dialog's timed dismissal
 * on the main looper. The other is kill tearing the SDK down so that a fresh game activity can
 * init and log in again. The stub servers are started before each test, and TestSdk supplies the
 * game activity and the login steps.
 */
package com.obbedex.services.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Looper;

import com.obbedex.services.TestSdk;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.stub.StubServers;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAndKillTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    @Test
    public void splashShowsForThreeSeconds() {
        Activity game = TestSdk.game();
        MuMuApi.getInstance().splash(game);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Idling 2900 ms and then 200 ms more brackets the dismissal: the dialog still shows at
        // 2.9 s and is gone by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(splash.isShowing());
    }

    @Test
    public void killTearsDownAndAnotherInitWorks() {
        Activity game = TestSdk.game();
        TestSdk.login(game, false);
        AlarmManager alarms = game.getSystemService(AlarmManager.class);
        // The filter keeps only broadcast PendingIntents, so service alarms are left out and
        // exactly one broadcast alarm must exist after login.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).isBroadcast()).count());

        MuMuApi.getInstance().kill();
        // After kill the application accessor throws IllegalAccessError, which shows the stored
        // application was dropped.
        assertThrows(IllegalAccessError.class, MuMuSdkImpl::getApplication);
        // Kill must also cancel the broadcast alarm that login scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().noneMatch(a -> shadowOf(a.operation).isBroadcast()));

        Activity again = TestSdk.game();
        assertEquals(0, TestSdk.login(again, false).getCode());
        // Two check_update requests, one for each game activity's init, prove that the second init
        // ran its startup request again.
        assertEquals(2, StubServers.requests().stream().filter(r -> r.path.endsWith("other/check_update")).count());
    }
}
