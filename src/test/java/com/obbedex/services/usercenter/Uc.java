package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.view.MuMuFloatingManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What a player does on the SDK's panels. */
final class Uc {

    private Uc() {
    }

    static View ball() {
        MuMuFloatingManager.MuMuFloating f = MuMuFloatingManager.getInstance().getFloating();
        return f == null ? null : f.getBallView();
    }

    /** Taps the ball once its snap to the edge is over and opens the user centre it starts. */
    static LaunchActivity tapBall(Activity game) {
        View ball = ball();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent intent = TestSdk.nextStarted(game);
        assertEquals(3, intent.getIntExtra("launch_type", 0));
        assertEquals("user_center", intent.getStringExtra("launch_action"));
        return open(intent);
    }

    static LaunchActivity open(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** Waits until the panel shows a page of this class and returns it. */
    static <T extends Fragment> T page(Activity a, Class<T> type) {
        Fragment[] f = new Fragment[1];
        await(type.getSimpleName(), () -> type.isInstance(f[0] = ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(Id.mumuSdkFragmentContainer)));
        return type.cast(f[0]);
    }

    static void type(View in, int id, String text) {
        ((TextView) in.findViewById(id)).setText(text);
    }

    static void click(View in, int id) {
        in.findViewById(id).performClick();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Object t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(Id.mumuSdkToastText)).getText().toString();
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(toast()));
    }
}
