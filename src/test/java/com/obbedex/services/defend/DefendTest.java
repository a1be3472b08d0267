/*
 * Runs a minor's session from login to forced logout, driving the anti-addiction flow by hand.
 * Each loop pass advances the main looper, scans the window manager's views for a WarningView
 * toast and looks for a report alarm aimed at WorkService. When that alarm exists, the test fires
 * it, starts the service with the intent it produced and waits until the counted online time
 * drops. The loop stops once an activity start appears. The test then checks the last
 * screen_time/update request, the toast text, the notice page and its button, the logout event and
 * that no valid login remains.
 */
package com.obbedex.services.defend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.config.ConfigReader;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.stub.StubServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DefendTest {

    @Test
    public void minorsTimeIsReportedWarnedAndEndsInLogout() throws Exception {
        StubServers.start();
        StubServers.setPopup("none", null);
        Activity game = TestSdk.game();
        List<String> heard = new ArrayList<>();
        // The callback records each global event, so the list must end holding exactly one logout.
        MuMuApi.getInstance().setMuMuGlobalEventCallback(() -> heard.add("logout"));
        MuMuLoginInfo login = TestSdk.login(game, true);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        WindowManager windows = game.getWindowManager();
        String appId = DataManager.getAppId();

        // Play on: every two minutes the time is counted, and past ten minutes a report is set for
        // WorkService (run here as its alarm would start it). A reply of 15 minutes or less shows the
        // warning toast; none left ends the session with the notice page.
        String toast = null;
        Intent notice = null;
        // The 3000-pass cap makes a flow that never ends fail: notice stays null and the later
        // getIntExtra call throws.
        for (int i = 0; i < 3000 && notice == null; i++) {
            Thread.sleep(5); // the reports go out and answer on other threads
            shadowOf(Looper.getMainLooper()).idle();
            // The shadow of the game's window manager lists the added views, and the last
            // WarningView seen sets toast, so a later warning replaces an earlier one.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (v instanceof WarningView) {
                    toast = ((TextView) v.findViewById(Id.mumuSdkToastText)).getText().toString();
                }
            }
            // Only service PendingIntents with the report action match, so the heartbeat's
            // broadcast alarm is never picked here.
            ScheduledAlarm report = alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).isService()
                    && "action_anti_addiction_report".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                    .findFirst().orElse(null);
            if (report != null) {
                // The count is read before firing so that the wait below can see the answered
                // report lower it.
                long counted = ConfigReader.getOnlineTime(appId, login.getUid());
                alarms.fireAlarm(report);
                // getNextStartedService returns the intent that the fired alarm started, and
                // startCommand hands it to a freshly created WorkService with start id 1.
                Robolectric.buildService(WorkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
                // The answered report is taken off the time counted.
                TestSdk.await("report answered", () -> ConfigReader.getOnlineTime(appId, login.getUid()) < counted);
            } else {
                // With no report pending, moving the main looper's clock on by two minutes lets
                // the next counting step run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            }
            // The first activity start is taken as the notice page and ends the loop.
            notice = shadowOf(app).getNextStartedActivity();
        }
        StubServers.Request last = StubServers.lastRequest("screen_time/update");
        assertEquals(login.getUserToken(), last.param("user_token"));
        // The pattern accepts 0 to 15 minutes, and the toast is passed as the message so that a
        // failure shows the actual text.
        assertTrue(toast, toast.matches("You may play ([0-9]|1[0-5]) more minutes today."));

        // The notice intent must carry type 4 for the page built from it to show the time-used-up
        // text.
        assertEquals(4, notice.getIntExtra("type", -1));
        ActivityController<MultiLaunchActivity> page = Robolectric.buildActivity(MultiLaunchActivity.class, notice).setup();
        assertEquals("Today's play time is used up.",
                ((TextView) page.get().findViewById(Id.mumuSdkWarningContent)).getText().toString());
        // Back does not finish the page, so the warning button is the only way out.
        page.get().onBackPressed();
        assertFalse(page.get().isFinishing());
        page.get().findViewById(Id.mumuSdkWarningBtn).performClick();
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals(List.of("logout"), heard);
        assertNull(DataManager.getInstance().getValidLogin());
    }
}
