/*
 * Boots the program as the device would: the Application named in the manifest, then the launcher
 * activity found through the launch intent. It checks that the hub API holds that Application and
 * reports init code 0 to a registered listener. It also checks that the device-init and
 * game-config requests reach the stub servers, the second with a non-empty device-id header. After
 * one second of main-looper time, the splash must have started AppActivity and be finishing. Each
 * window is drawn into a PNG file by screen(), which needs the class's native graphics mode to
 * render real pixels.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.netease.yofun.common.HubActionAdapter;
import com.netease.yofun.external.Api;
import com.obbedex.services.TestSdk;
import com.obbedex.stub.StubServers;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start as the program makes it: the manifest's Application, the launcher splash, AppActivity.
 * Also the start command: it prints what the game's script was told and saves each window under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Draws the activity's decor view into a bitmap of the view's own size. createBitmap throws
     * when the width or the height is 0, so the view must already be laid out, as it is after
     * setup().
     */
    public static void screen(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        // The path is relative, so target/screens/ is created under the working directory of the
        // test run.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] window " + activity.getClass().getName() + " saved as " + f);
    }

    /**
     * Android answers a Settings.System lookup of android_id (DeviceInfo2) from Settings.Secure;
     * Robolectric's settings don't, and its device has no id: it gets one here.
     */
    public static void giveDeviceAnId() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");
    }

    @Test
    public void launcherSplashHandsOverToAppActivity() throws Exception {
        StubServers.start();
        giveDeviceAnId();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application class named in the manifest, which must be
        // AppApplication.
        assertTrue(app instanceof AppApplication);
        assertSame(app, Api.getInstance().getApplication());

        // -1 means that onInit has not been called yet; 0 is the code for success.
        final int[] init = {-1};
        Api.getInstance().register(new HubActionAdapter() {
            @Override
            public void onInit(int code, String msg) {
                init[0] = code;
            }
        });
        // The launcher activity is taken from the manifest's launch intent, not named in the test,
        // so the test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Init finishes asynchronously, so the test polls until the listener has recorded a code.
        TestSdk.await("init", () -> init[0] != -1);
        assertEquals(0, init[0]);
        assertNotNull(StubServers.lastRequest("hub/api/v1/device_init"));
        // The device id comes from giveDeviceAnId(); without it the header would be empty.
        assertNotEquals("", StubServers.lastRequest("hub/api/v1/game/config").header("X-Param-device-id"));
        screen(splash, "1-splash");

        // Advances the main looper's clock by one second so that the splash's delayed handover
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // AppActivity is built from the splash's own intent, so any extras the splash added reach
        // it.
        screen(Robolectric.buildActivity(AppActivity.class, next).setup().get(), "2-app");
        System.out.println("[start] the game's script was told: " + Cocos2dxJavascriptJavaBridge.getEvaluatedScripts());
    }
}
