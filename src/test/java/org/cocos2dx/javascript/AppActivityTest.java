/*
 * Runs the two static calls the game script makes on the game activity. openAppMarket starts a
 * VIEW intent for the given url, or for the TapTap page when the url is empty. The test starts
 * nothing when no app can open the URI. The orientation stored in the settings preferences is
 * applied when the activity is created, and toggleOrientation switches it. Each static call is
 * followed by idling the main looper, so work posted to the UI thread runs before the result is
 * read.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.obbedex.services.TestSdk;
import com.obbedex.stub.StubServers;

import org.cocos2dx.controller.channel.XSDKChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The script's static calls into the game activity: the app market and the orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The URI that openAppMarket("") is expected to open; it is opened only once resolves() has
     * registered an app for it.
     */
    private static final String TAPTAP = "taptap://taptap.com/app?app_id=161190&source=outer|update";

    @Before
    public void startServers() {
        // The channel reset that follows must run before each test's activity is built, so the new
        // game is the one the channel keeps.
        StubServers.start();
        // The channel keeps the activity it was first given; other tests' games are gone.
        TestSdk.set(XSDKChannel.class, null, "instance", null);
    }

    /**
     * Registers a fake viewer activity in the shadow package manager for ACTION_VIEW on exactly
     * this URI, so an intent for it resolves; URIs that were never registered resolve to nothing.
     */
    private static void resolves(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /**
     * Returns the next started activity, or null when nothing was started; reading it also removes
     * it from the queue.
     */
    private static Intent openAppMarket(String url) {
        AppActivity.openAppMarket(url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openAppMarketOpensTheChannelPageOrTheFallback() {
        // The static calls act on the game activity, so one has to exist first.
        Robolectric.buildActivity(AppActivity.class).setup();
        resolves("https://fallback.example/");
        assertEquals("https://fallback.example/", openAppMarket("https://fallback.example/").getDataString());
        // No resolver for the TapTap URI exists yet, so an empty url starts nothing.
        assertNull(openAppMarket(""));
        resolves(TAPTAP);
        assertEquals(TAPTAP, openAppMarket("").getDataString());
    }

    @Test
    public void storedOrientationIsAppliedAndToggled() {
        // commit() writes the preference synchronously, so onCreate of the activity built next
        // already reads sensor-portrait.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT).commit();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        // Traced: the stored sensor-portrait becomes sensor-landscape after one toggle.
        AppActivity.toggleOrientation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
    }
}
