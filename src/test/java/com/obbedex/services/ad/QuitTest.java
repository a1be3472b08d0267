/*
 * A Robolectric test of the SDK's quit dialog for a logged-in game. The quit helper asks to quit,
 * builds the dialog from the started intent, waits for its ad picture and taps one button. The
 * test quits twice, cancel then confirm, and checks that the game heard both answers. It also
 * checks that the ad list was fetched twice but its picture only once, and that confirming left no
 * broadcast alarm scheduled.
 */
package com.obbedex.services.ad;

import static com.obbedex.services.TestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuQuitCallback;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.stub.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    private final List<String> heard = new ArrayList<>();

    /** Asks to quit, shows the dialog with its ad and taps the button with this id. */
    private void quit(Activity game, int button) {
        MuMuApi.getInstance().quit(game, new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onConfirm() {
                heard.add("confirm");
            }
        });
        // The dialog is built from the intent that quit started from the game activity.
        LaunchActivity page = Robolectric.buildActivity(LaunchActivity.class, TestSdk.nextStarted(game)).setup().get();
        ImageView ad = page.findViewById(Id.mumuSdkExitImg);
        // Waits until the ad image holds a loaded bitmap, so the picture fetch has finished before
        // any button is tapped.
        await("ad shown", () -> ad.getDrawable() instanceof BitmapDrawable);
        page.findViewById(button).performClick();
        // Each tapped button must close the dialog.
        assertTrue(page.isFinishing());
    }

    @Test
    public void quitShowsACachedAdAndConfirmOrCancelReachTheGame() {
        StubServers.start();
        StubServers.setPopup("none", null);
        Activity game = TestSdk.game();
        TestSdk.login(game, false);

        quit(game, Id.mumuSdkExitCancel);
        quit(game, Id.mumuSdkExitConfirm);
        assertEquals(List.of("cancel", "confirm"), heard);
        // The second dialog took the ad's picture from the disk cache.
        assertEquals(2, StubServers.requests().stream().filter(r -> r.path.endsWith("other/get_ads")).count());
        // Two dialogs fetched the picture once, so the second one did not download it again.
        assertEquals(1, StubServers.requests().stream().filter(r -> r.path.endsWith("img/ad.png")).count());
        // Confirming stopped the heartbeat.
        assertTrue(shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .noneMatch(a -> shadowOf(a.operation).isBroadcast()));
    }
}
