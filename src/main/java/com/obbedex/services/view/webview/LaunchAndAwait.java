/*
 * Opens a URL dialog on the UI thread and blocks the calling thread until that dialog reports a
 * verify result or closes. await posts LaunchRunnable, which registers a verify callback on the
 * SDK handler and then starts the dialog, and await then waits on lock. onVerify stores the new
 * token and notifies; onClose notifies with no token, so launch returns null on close or
 * interruption.
 */
package com.obbedex.services.view.webview;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.login.VerifyFragment;
import com.obbedex.services.util.Logger;

public class LaunchAndAwait {

    private String url;
    private Activity activity;
    private boolean newTask;
    /**
     * Monitor shared by the waiting thread and the callbacks; result is written while holding it.
     */
    private final Object lock = new Object();
    private String result = null;

    public static String launch(@NonNull Activity activity, @NonNull String url, boolean newTask) {
        return new LaunchAndAwait(activity, url, newTask).await();
    }

    private LaunchAndAwait(Activity activity, String url, boolean newTask) {
        this.activity = activity;
        this.url = url;
        this.newTask = newTask;
    }

    private String await() {
        activity.runOnUiThread(new LaunchRunnable());
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }
        return result;
    }

    private class LaunchRunnable implements Runnable {

        @Override
        public void run() {
            MuMuSdkImpl.getInstance().getHandler().setVerifyCallback(new VerifyFragment.Callback() {
                @Override
                public void onVerify(String newToken) {
                    synchronized (lock) {
                        result = newToken;
                        lock.notify();
                    }
                }

                @Override
                public void onClose() {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
            MultiLaunchActivity.startUrlDialog(activity, url, newTask);
        }
    }
}
