/*
 * Receives the heartbeat alarm broadcast and hands it to the shared HeartBeatManager, which sends
 * one heartbeat and schedules the next.
 */
package com.obbedex.services.heart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Description
 * 心跳包广播接收器
 */
public class HeartBeatReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        HeartBeatManager.INSTANCE.sendHeartBeat();
    }
}
