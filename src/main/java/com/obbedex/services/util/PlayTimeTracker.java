/*
 * Measures the time the app spends in the foreground while a role identity is set, and reports it
 * through AnalyticsReporter. Reports happen on a repeating main-thread timer, when the app leaves
 * the foreground, and when the identity changes. Activity lifecycle callbacks keep a set of
 * resumed activities: when the set fills again, the session clock and the timer restart, and when
 * it empties, the timer stops and a report is sent. setRoleInfo must supply uid and roleId before
 * anything is scheduled or sent. reset sends a final report and clears them, and release detaches
 * the callbacks and the timer.
 */
package com.obbedex.services.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.config.ConfigReader;

import java.util.HashSet;

/**
 * Tracks how long a role stays in the foreground and reports the duration periodically.
 */
public class PlayTimeTracker {

    @Nullable
    private String uid;
    @Nullable
    private String roleId;
    @Nullable
    private String serverId;
    @Nullable
    private String zoneId;
    @Nullable
    private String partyId;
    @Nullable
    private String extraInfo;

    @Nullable
    private String configKey;

    @Nullable
    private String activityClassName;

    /**
     * Hash codes of the activities currently resumed; an empty set means no activity is in the
     * foreground.
     */
    private HashSet<Integer> activeActivityIds;

    @Nullable
    private DelayedTask timerHandler;

    /**
     * Start of the unreported span, in elapsedRealtime milliseconds; reportDuration moves it to
     * now after each report.
     */
    private long sessionStartTime;

    @Nullable
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public PlayTimeTracker(Activity activity, @NonNull String configKey) {

        this.configKey = configKey;
        this.activityClassName = activity.getClass().getName();

        if (lifecycleCallbacks != null) {
            MuMuSdkImpl.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        if (timerHandler != null) {
            timerHandler.cancelTask();
        }

        activeActivityIds = new HashSet<>();
        // Seeds the set with the host activity so that its first pause empties the set and
        // triggers a report.
        activeActivityIds.add(activity.hashCode());

        timerHandler = new DelayedTask();
        // These callbacks fire for every activity of the application, not only the host.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // An empty set means the app is coming back from the background, so the clock
                // restarts and background time is not counted.
                if (activeActivityIds.isEmpty()) {
                    sessionStartTime = SystemClock.elapsedRealtime();
                }
                activeActivityIds.add(activity.hashCode());
                // Restarts the periodic chain that onActivityPaused cancelled when the app left
                // the foreground.
                if (timerHandler != null && timerHandler.isIdle()) {
                    scheduleReport();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activeActivityIds.remove(activity.hashCode());
                // Acts only when the last resumed activity pauses.
                if (activeActivityIds.isEmpty()) {
                    if (timerHandler != null) {
                        timerHandler.cancelTask();
                    }
                    reportDuration();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Matching is by class name, so destroying any instance of the host activity's
                // class clears the role.
                if (activity.getClass().getName().equals(activityClassName)) {
                    reset();
                }
            }
        };
        MuMuSdkImpl.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The clock starts at construction, but nothing is sent until setRoleInfo supplies an
        // identity.
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    public void setRoleInfo(String uid, String roleId, String serverId,
                     String zoneId, String partyId, String extraInfo) {

        if (timerHandler == null) {
            Logger.innerDebug("please do init first");
            return;
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(roleId)) {
            Logger.outerError("IllegalArgument: uid,roleId,skip this request");
            return;
        }

        // On a new identity, time so far is reported under the old fields, which reportDuration
        // still reads here; on the first call the old uid is null and nothing is sent.
        if (!uid.equals(this.uid) || !roleId.equals(this.roleId)) {
            reportDuration();
        }

        this.uid = uid;
        this.roleId = roleId;
        this.serverId = serverId;
        this.zoneId = zoneId;
        this.partyId = partyId;
        this.extraInfo = extraInfo;

        // Schedules only when nothing is pending, so repeated calls don't restart the countdown.
        if (timerHandler.isIdle()) {
            scheduleReport();
        }
    }

    public void reset() {
        // Reports before clearing, because reportDuration needs uid and roleId to send anything.
        reportDuration();

        uid = null;
        roleId = null;
        serverId = null;
        zoneId = null;
        partyId = null;
        extraInfo = null;

        if (timerHandler != null) {
            timerHandler.cancelTask();
        }
    }

    /**
     * Role fields and the session clock are kept; nothing here registers the callbacks again.
     */
    public void release() {
        if (lifecycleCallbacks != null) {
            MuMuSdkImpl.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (timerHandler != null) {
            timerHandler.cancelTask();
        }
    }

    private void scheduleReport() {
        if (isInfoMissing()) {
            return;
        }
        // The configured interval is in seconds; a value of 0 or less falls back to 600 s, and a
        // value of 300 gives a delay of 300000 ms.
        long interval = ConfigReader.getLong(configKey);
        if (interval <= 0) {
            interval = 10 * 60;
        }
        if (timerHandler != null) {
            timerHandler.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    reportDuration();
                    // Rescheduling from inside the task forms a repeating chain, which ends on
                    // cancelTask or once uid or roleId is empty.
                    scheduleReport();
                }
            }, interval * 1000);
        }
    }

    private void reportDuration() {
        if (isInfoMissing()) {
            return;
        }
        // A start time of 0 or less only starts the clock, without reporting.
        if (sessionStartTime <= 0) {
            sessionStartTime = SystemClock.elapsedRealtime();
            return;
        }
        long duration = (SystemClock.elapsedRealtime() - sessionStartTime) / 1000;
        // Spans of 60 s or less are not sent, but the start still moves to now below, so 45 s is
        // not carried into the next span; 90 s is sent as 90.
        if (duration > 60) {
            AnalyticsReporter.reportRoleOnlineTime(uid, roleId, serverId,
                    zoneId, partyId, extraInfo, duration);
        }
        sessionStartTime = SystemClock.elapsedRealtime();
    }


    private boolean isInfoMissing() {
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(roleId);
    }

    /**
     * Main-looper Handler holding at most one pending task; idle is false from posting until the
     * task runs or is cancelled.
     */
    private static class DelayedTask extends Handler {

        private boolean idle = true;

        @Nullable
        private Runnable pendingTask;

        private DelayedTask() {
            super(Looper.getMainLooper());
        }

        private void postDelayedTask(final Runnable task, long delayMillis) {
            idle = false;
            // Posting again replaces any earlier pending task rather than queuing a second one.
            if (pendingTask != null) {
                super.removeCallbacks(pendingTask);
            }
            // The wrapper marks the handler idle before running the task, so a task that posts
            // again starts from the idle state.
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    cancelTask();
                    task.run();
                }
            };
            super.postDelayed(pendingTask, delayMillis);
        }

        private void cancelTask() {
            if (!idle) {
                super.removeCallbacks(pendingTask);
            }
            idle = true;
        }

        private boolean isIdle() {
            return idle;
        }

    }
}
