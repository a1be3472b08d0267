package com.obbedex.services.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a send-code button: while running the button is disabled and shows the seconds
 * left; at the end it is enabled again with the send text. Create and use it on the main thread.
 */
public class TextCountDown {

    private final TextView target;
    private final CountDownTimer timer;
    /**
     * Cleared by onFinish and by stop; a cancelled CountDownTimer never reaches onFinish, so stop
     * clears it itself.
     */
    private boolean running = false;

    public TextCountDown(long millisInFuture, long intervalMs, final TextView target) {
        this.target = target;
        this.timer = new CountDownTimer(millisInFuture, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                target.setTextColor(target.getResources().getColor(ResourceUtil.Color.mumuSdkGlobalGray20));
                // Seconds are rounded down: 59 999 ms left shows 59.
                target.setText(target.getContext().getString(ResourceUtil.Strings.mumuSdkResendCountdown,
                        String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                running = false;
                target.setEnabled(true);
                target.setTextColor(target.getResources().getColor(ResourceUtil.Color.mumuSdkLoginButtonFont));
                target.setText(target.getContext().getString(ResourceUtil.Strings.mumuSdkLoginButtonCaptcha));
            }
        };
    }

    public void start() {
        running = true;
        // Only onFinish enables the button again; stop leaves it disabled.
        target.setEnabled(false);
        timer.start();
    }

    /**
     * Stops counting and leaves the button as it is; the caller restores it.
     */
    public void stop() {
        running = false;
        timer.cancel();
    }

    public boolean isRunning() {
        return running;
    }
}
