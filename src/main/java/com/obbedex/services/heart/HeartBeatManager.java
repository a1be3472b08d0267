/*
 * Keeps a periodic heartbeat with the server for a signed-in game user, driven by AlarmManager
 * broadcasts rather than a running thread. init must run first so the Activity and AlarmManager
 * are set; start then stores the user's id and token, makes a new session id and arms the first
 * alarm 120 seconds out. Each alarm reaches HeartBeatReceiver, which calls sendHeartBeat on the
 * shared INSTANCE, and the reply sets the next alarm: after the server-given ttl on success, or
 * after another 120 seconds on failure. destroy clears the credentials, stops failure rescheduling
 * and cancels the pending alarm.
 */
package com.obbedex.services.heart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.HeartBeatResultEnvelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;

/**
 * @Description
 * 维持服务器心跳连接工具器
 */
public class HeartBeatManager {
    /**
     * Shared instance; the broadcast receiver reaches the manager only through this field, so the
     * state set by init and start must live here.
     */
    public static final HeartBeatManager INSTANCE = new HeartBeatManager();
    public Activity activity;
    public String gameUserId;
    public String gameUserToken;
    public String sessionId;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private int retryLimit = 3;
    /**
     * Read only by the failure path before rescheduling; destroy sets it false and start sets it
     * back to true.
     */
    private boolean active = true;

	/**
	 * 初始化心跳服务
	 */
    public void init(Activity activity) {
        this.activity = activity;
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

	/**
	 * 销毁心跳服务
	 */
    public void destroy(boolean destoryActivity) {
        Logger.outerDebug("HeartBeatMgr destory: ");
        // Keeping the Activity when the flag is false lets a later start arm alarms again without
        // a new init, because scheduleNext does nothing while activity is null.
        if (destoryActivity) {
            activity = null;
        }
        active = false;
        gameUserId = null;
        gameUserToken = null;
        sessionId = null;
        // Cancels the most recently built PendingIntent; if no alarm was ever scheduled there is
        // nothing to cancel.
        if(alarmManager != null && pendingIntent != null)
            alarmManager.cancel(pendingIntent);
    }

	/**
	 * 启动心跳服务，120秒后发送首个心跳包
	 */
    public void start(String gameUserId, String gameUserToken) {
        this.gameUserId = gameUserId;
        this.gameUserToken = gameUserToken;
        // Each start gets a fresh session id built from the current time.
        this.sessionId = generateSessionId(10);
        this.active = true;

        Logger.outerDebug("HeartBeatMgr start: gameUserId = " + gameUserId + "  sessionId = " + sessionId);

        scheduleNext(120000);
    }

	/**
	 * 发送心跳包，并根据结果安排下一次心跳
	 */
    public void sendHeartBeat() {
        Logger.outerDebug("HeartBeatMgr process: ");
        SdkApiClient.getInstance().requestHeartBeat(gameUserId, gameUserToken, sessionId, new ApiCallback<HeartBeatResultEnvelope>(activity) {
            @Override
            public void onFailure(int errorCode, String message) {
                Logger.outerDebug("HeartBeatMgr onError: ");
                if (DataManager.getInstance().isLoggedIn()) {
                    if(active) scheduleNext(120000);//出错了，120秒后再发起心跳包申请
                }
            }

            @Override
            public void onSuccess(HeartBeatResultEnvelope heartBeatResultEnvelope) {
                // The envelope, its data and the AlarmManager must all be present; otherwise no
                // further alarm is set and heartbeats stop until start is called again.
                if (heartBeatResultEnvelope != null && heartBeatResultEnvelope.data != null && alarmManager != null) {
                    int ttl = heartBeatResultEnvelope.data.ttl;
                    Logger.outerDebug("HeartBeatMgr onSuccess: ttl = " + ttl);
                    // The server's ttl is in seconds; for example ttl 60 gives a delay of 60000
                    // ms.
                    scheduleNext(ttl * 1000);//ttl秒后进行下一次心跳包申请
                }
            }
        });
    }

    /**
     * Sets a one-shot wake-up alarm at the current wall-clock time plus delayMillis, delivered as
     * a broadcast to HeartBeatReceiver; the PendingIntent is kept so destroy can cancel it.
     */
    private void scheduleNext(long delayMillis) {
        if(activity != null) {
            Intent intent = new Intent(activity, HeartBeatReceiver.class).setAction("android.mumu.conn.HEART_BEAT_UPLOAD");
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
            if (alarmManager != null) {
                // From KitKat on, plain set may be batched and delivered late, so setExact is used
                // to fire at the requested time.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
                }
            }
        }
    }

	/**
	 * 生成以"mumu-"开头的会话ID
	 */
    public static String generateSessionId(int length) {
        // Returns the fixed prefix followed by the current epoch time in milliseconds.
        return "mumu-" + System.currentTimeMillis();
    }

}
