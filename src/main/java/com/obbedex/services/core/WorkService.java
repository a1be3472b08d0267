/*
 * A background service that takes intents and chooses its job by the intent's action. Its jobs are
 * a delayed upload of cached game events, an immediate or delayed anti-addiction online-time
 * report, and an upgrade download shown as a progress notification. scheduleUpload and
 * scheduleAntiAddictionReport arm AlarmManager with a PendingIntent aimed at this service, and
 * startUpgradeService starts the service directly. The static uploading flag links scheduleUpload
 * and the upload task, so no second alarm is armed until an upload finishes. Upgrade progress
 * arrives through an UpgradeManager listener, which startUpgradeFlow registers and onDestroy
 * removes.
 */
package com.obbedex.services.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obbedex.services.defend.DefendManager;
import com.obbedex.services.analysis.FileCache;
import com.obbedex.services.api.envelope.UpgradeInfo;
import com.obbedex.services.upgrade.UpgradeManager;
import com.obbedex.services.util.CommonUtil;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;

/**
 * 通过AlarmManager安排的后台任务（游戏事件上传、防沉迷上报），
 * 以及提示用户升级使用的后台service
 */
public class WorkService extends Service {
    // intent actions
    private static final String ACTION_UPLOAD_GAME_EVENT = "upload_game_event";
    private static final String ACTION_UPGRADE_REQUEST = "action_upgrade";
    /**
     * The install and download actions are only sent by the notification tap intents built in the
     * upgrade listener below.
     */
    private static final String ACTION_UPGRADE_INSTALL = "action_upgrade_install";
    private static final String ACTION_UPGRADE_DOWNLOAD = "action_upgrade_download";
    private static final String ACTION_ANTI_ADDICTION_REPORT = "action_anti_addiction_report";
    // intent params keys
    private static final String PARAM_EXTRA_KEY = "param_extra";

    // indicate if there's pending upload work
    private static volatile boolean uploading = false;

    /**
     * Set when a download starts and reused by the download-retry action. While it is null, for
     * example in a newly created service instance, a retry does nothing.
     */
    private UpgradeInfo upgradeInfo;

    private UpgradeManager.DownloadListener upgradeListener;

    /**
     * 通过service安排一段时间后的游戏事件上传任务
     * @param context android application context
     */
    public static void scheduleUpload(Context context, String aesKey) {
        // Only the first call arms an alarm. Later calls return until the upload task clears the
        // flag, and their aesKey values are dropped.
        if (uploading) {
            Logger.innerDebug("pending,skip work service launch request");
            return;
        } else {
            uploading = true;
        }
        final Intent intent = new Intent(context, WorkService.class);
        intent.setAction(ACTION_UPLOAD_GAME_EVENT);
        intent.putExtra(PARAM_EXTRA_KEY, aesKey);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest key. The anti-addiction intent also uses code 0 but stays separate
        // because its action differs.
        final PendingIntent pendingIntent = PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000 ms × 60 × 10 = 600000 ms, or 10 minutes, counted on the elapsed-realtime clock,
        // which keeps running through sleep, and the alarm wakes the device.
        long delay = 1000 * 60 * 10;
        if (am != null) {
            am.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delay,
                    pendingIntent
            );
        }
    }

    /**
     * 启动升级服务
     *
     * @param context android context能够被用来启动service的指针
     */
    public static void startUpgradeService(Context context) {
        final Intent upgradeIntent = new Intent(context, WorkService.class);
        upgradeIntent.setAction(ACTION_UPGRADE_REQUEST);
        context.startService(upgradeIntent);
    }

    /**
     * 安排防沉迷上报任务
     *
     * @param context     android application context
     * @param isLogin true则立即上报，否则在随机延迟后上报
     */
    public static void scheduleAntiAddictionReport(Context context, long gameEndTime, boolean isLogin) {
        final Intent intent = new Intent(context, WorkService.class);
        intent.setAction(ACTION_ANTI_ADDICTION_REPORT);
        intent.putExtra(PARAM_EXTRA_KEY, gameEndTime);
        final PendingIntent pendingIntent = PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On login the report runs immediately on the caller's thread instead of through the
        // alarm.
        if (isLogin) {
            DefendManager.instance.uploadOnlineTime(gameEndTime);
        } else {
            // The delay comes from CommonUtil.randomLong given 1000 × 60 × 5 = 300000 ms. Because
            // the PendingIntent matches earlier ones, a new call replaces any alarm still pending
            // and carries the latest gameEndTime.
            final long delay = CommonUtil.randomLong(1000 * 60 * 5);
            if (am != null) {
                am.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay,
                        pendingIntent
                );
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
    }
    // 利用intent传输参数给service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            initServices();
            String action = intent.getAction();
            if (ACTION_UPLOAD_GAME_EVENT.equals(action)) {
                handleUploadEvent(intent);
            } else if (ACTION_UPGRADE_REQUEST.equals(action)) {
                startUpgradeFlow();
            } else if (ACTION_UPGRADE_INSTALL.equals(action)) {
                UpgradeManager.service.install(this);
            } else if (ACTION_UPGRADE_DOWNLOAD.equals(action)) {
                if (upgradeInfo != null) {
                    UpgradeManager.service.download(upgradeInfo, false);
                }
            } else if (ACTION_ANTI_ADDICTION_REPORT.equals(action)) {
                handleAntiAddictionReport(intent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which delivers
        // a null intent; the null check above skips it.
        return START_STICKY;
    }

    private void initServices() {
        MuMuSdkImpl.setApplication(getApplication());

        try {
            // A NoClassDefFoundError here is swallowed, so a failed resource setup does not stop
            // the dispatch that follows.
            ResourceUtil.init(this);
        }catch(NoClassDefFoundError error){
            // do nothing
        }
    }

    private void handleAntiAddictionReport(Intent intent) {
        // 0 is reported when the intent carries no end time.
        DefendManager.instance.uploadOnlineTime(intent.getLongExtra(PARAM_EXTRA_KEY, 0));
    }

    @SuppressLint("StaticFieldLeak")
    protected void handleUploadEvent(@NonNull Intent intent) {
        // An upload intent that arrives while the task is still running is dropped.
        if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger.innerDebug("uploading,skip this request");
            return;
        }
        String aesKey = intent.getStringExtra(PARAM_EXTRA_KEY);
        uploadTask = new AsyncTask<String, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                if (params.length > 0) {
                    FileCache.upload(params[0]);
                }
                // Clears the flag on the worker thread once FileCache.upload returns. Because the
                // flag is volatile, the next scheduleUpload sees the change and can arm a new
                // alarm.
                uploading = false;
                return true;
            }
        };
        // THREAD_POOL_EXECUTOR runs this in parallel with other AsyncTasks instead of on the
        // default serial queue.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aesKey);
    }

    private AsyncTask<String, Boolean, Boolean> uploadTask;

    private void startUpgradeFlow() {
        // Each service instance creates one listener, and repeated upgrade requests pass that same
        // object to addListener again.
        if (upgradeListener == null) {
            upgradeListener = new UpgradeManager.DownloadListener() {
                private NotificationManager notificationManager;
                private Notification.Builder builder;

                @Override
                public void onProgress(long downloaded, long total) {
                    if (builder != null) {
                        // The percentage is computed in long arithmetic before the cast. For
                        // example, 25 of 200 bytes gives 2500 / 200 = 12 after integer division.
                        final int progress = (int) (100 * downloaded / total);
                        builder.setProgress(100, progress, false);
                    }
                    updateNotification();
                }

                @Override
                public void onDownloadStart(@NonNull UpgradeInfo info) {
                    upgradeInfo = info;
                    // The manager and builder are created only here, so progress, error or done
                    // events that arrive before a download starts post no notification.
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    builder = new Notification.Builder(getApplicationContext());
                    builder.setOngoing(true)
                            .setContentTitle(
                                    getApplicationInfo().loadLabel(getPackageManager()).toString()
                                            + "  " + info.getVersion()
                            )
                            .setTicker(
                                    info.getTips()
                            )
                            .setContentText(
                                    info.getTips()
                            )
                            .setProgress(100, 0, false)
                            .setSmallIcon(ResourceUtil.Drawable.mumuSdkFloatbt);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), ResourceUtil.Drawable.mumuSdkFloatbt));
                    updateNotification();
                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadResumed() {

                }

                @Override
                public void onError(int errno, String msg){
                    final Intent intent = new Intent(WorkService.this, WorkService.class);
                    intent.setAction(ACTION_UPGRADE_DOWNLOAD);
                    // Tapping the error notification sends ACTION_UPGRADE_DOWNLOAD back to this
                    // service, which retries with the saved upgradeInfo. FLAG_CANCEL_CURRENT
                    // replaces any earlier tap intent that has the same action and code 10.
                    final PendingIntent pIntent = PendingIntent.getService(
                            WorkService.this,
                            10,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );

                    if (builder != null) {
                        builder.setOngoing(false);
                        builder.setContentIntent(pIntent);
                        builder.setContentText(msg);
                    }
                    updateNotification();
                }

                @Override
                public void onDone() {
                    // Installation starts at once, and the finished notification's tap intent lets
                    // the user start the install again.
                    UpgradeManager.service.install(WorkService.this);
                    final Intent intent = new Intent(WorkService.this, WorkService.class);
                    intent.setAction(ACTION_UPGRADE_INSTALL);
                    final PendingIntent pIntent = PendingIntent.getService(
                            WorkService.this,
                            10,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );

                    if (builder != null) {
                        builder.setOngoing(false);
                        builder.setContentIntent(pIntent);
                        builder.setProgress(100, 100, false);
                    }
                    updateNotification();
                }

                private void updateNotification() {
                    if (notificationManager != null) {
                        // Builder.build() exists only from API 16, so older releases use
                        // getNotification(). Every update uses id 100, so each one replaces the
                        // same notification.
                        if (Build.VERSION.SDK_INT < 16) {
                            notificationManager.notify(100, builder.getNotification());
                        } else {
                            notificationManager.notify(100, builder.build());
                        }
                    }
                }
            };
        }
        UpgradeManager.service.addListener(upgradeListener);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops callbacks into the destroyed service. cancel(false) does not
        // interrupt the task, so an upload already running can still finish and clear uploading.
        if (upgradeListener != null) {
            UpgradeManager.service.removeListener(upgradeListener);
            upgradeListener = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel(false);
        }
        super.onDestroy();
    }
}
