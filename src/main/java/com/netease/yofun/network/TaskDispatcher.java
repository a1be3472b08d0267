/*
 * Process-wide singleton that runs tasks on a fixed thread pool and posts tasks, immediately or
 * after a delay, to the main thread. It also holds a host string and a parameter map. The map is
 * built from DeviceInfo2.getParamHeaders the first time getParams or putParam is called.
 */
package com.netease.yofun.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.netease.yofun.common.DeviceInfo2;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher {
    private static TaskDispatcher instance = new TaskDispatcher();
    private final Handler mainHandler;
    private final ExecutorService executor;
    /**
     * volatile, so a host set on one thread is seen by pool threads reading it.
     */
    private volatile String host = "";
    private Map<String, String> params;

    private TaskDispatcher() {
        // One thread more than the core count, so 8 cores give a pool of 9 threads.
        int threadPoolSize = Runtime.getRuntime().availableProcessors() + 1;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void putParam(String key, String value) {
        // Writes into the same map that getParams returns, so later readers see the added entry.
        getParams().put(key, value);
    }

    @NonNull
    public Map<String, String> getParams() {
        if (this.params == null) {
            this.params = DeviceInfo2.getParamHeaders();
        }
        return params;
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public String getHost() {
        return host;
    }
}
