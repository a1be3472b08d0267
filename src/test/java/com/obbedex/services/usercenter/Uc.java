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
import android.widget.Toast;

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

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static void click(View in, int id) {
        in.findViewById(id).performClick();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), Id.mumuSdkToastText);
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(toast()));
    }

    /** Saves the view's drawing under target/screens/ (needs @GraphicsMode(NATIVE)), to look at a screen once. */
    static void png(View v, String name) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        java.io.File f = new java.io.File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
