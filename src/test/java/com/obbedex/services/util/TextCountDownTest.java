/*
 * Runs a 60-second TextCountDown with one-second ticks on a TextView, advancing Robolectric's main
 * looper clock instead of waiting. Midway, the button must be disabled and show the seconds left.
 * Once the time is up, it must be enabled again and show the captcha label.
 */
package com.obbedex.services.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextCountDownTest {

    @Test
    public void sendCodeButtonWaitsShowingTheSecondsThenIsEnabledAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtil.init(app); // as the SDK's init does
        TextView button = new TextView(app);
        TextCountDown c = new TextCountDown(60000, 1000, button);
        c.start();
        // 30.5 seconds falls between ticks, so the text left by the last tick shows 30 seconds
        // remaining.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertFalse(button.isEnabled());
        assertEquals(app.getString(ResourceUtil.Strings.mumuSdkResendCountdown, "30"), button.getText().toString());
        // Another 30 seconds passes the 60-second end, at which point the button is enabled and
        // the counter reports it is no longer running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.isEnabled());
        assertFalse(c.isRunning());
        assertEquals(app.getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha), button.getText().toString());
    }
}
