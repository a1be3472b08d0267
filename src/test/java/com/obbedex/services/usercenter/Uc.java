package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.click;
import static com.obbedex.services.TestSdk.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.stub.StubServers;

import java.time.Duration;

import org.robolectric.Robolectric;

/** What a player does to reach the SDK's panels. */
final class Uc {

    /**
     * Holds only static steps; never instantiated.
     */
    private Uc() {
    }

    /** The game with the stand-in servers up and no popup in the way. */
    static Activity quietGame() {
        // The servers start before the game so that its first requests already have an answer.
        StubServers.start();
        // With no popup, nothing covers the floating ball or takes the first started activity.
        StubServers.setPopup("none", null);
        return TestSdk.game();
    }

    static View ball() {
        MuMuFloatingManager.MuMuFloating f = MuMuFloatingManager.getInstance().getFloating();
        // Null while no floating is shown, e.g. before any login.
        return f == null ? null : f.getBallView();
    }

    /** Taps the ball once its snap to the edge is over and opens the user centre it starts. */
    static LaunchActivity tapBall(Activity game) {
        View ball = ball();
        // One second of main-looper time lets the ball's snap to the edge finish first. A touch
        // during the snap may not count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point (5, 5), 50 ms apart, read as a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent intent = TestSdk.nextStarted(game);
        // Type 3 with action "user_center" is the start the ball makes. A different extra means
        // the tap opened something else.
        assertEquals(3, intent.getIntExtra("launch_type", 0));
        assertEquals("user_center", intent.getStringExtra("launch_action"));
        return open(intent);
    }

    static LaunchActivity open(Intent intent) {
        // setup() runs create, start and resume, so the panel's fragments are attached before the
        // caller looks them up.
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** The panel that LaunchActivity type 3 shows for this launch_action. */
    static LaunchActivity action(Activity game, String action) {
        LaunchActivity.startUserCenterAction(game, action);
        return open(TestSdk.nextStarted(game));
    }

    /** Opens the menu's row at this position and returns the page it shows. */
    static View menuRow(LaunchActivity uc, int position, Class<? extends Fragment> next) {
        // The menu list only exists once the menu icon has opened UserCenterMenuFragment.
        click(uc.getWindow().getDecorView(), Id.mumuSdkMenuIcon);
        shadowOf((ListView) page(uc, UserCenterMenuFragment.class).getView().findViewById(Id.mumuSdkUcMessageList)).performItemClick(position);
        return page(uc, next).getView();
    }
}
