/*
 * Provides a single worker that records analytics events on one background HandlerThread.
 * initialize starts the thread and applyConfig loads shared parameters into commonParams. Each
 * tracked event merges those parameters with its name and a timestamp and is saved through
 * FileCache on that thread, after which an upload is scheduled. All changes to commonParams are
 * posted to the handler, so the map is touched only from the worker thread. Calls made before
 * initialize or after release are dropped silently by post.
 */
package com.obbedex.services.analysis;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 日志上报
 *
 */
public class GameEvents {

    public interface GameEventApi {

        @UiThread
        void initialize(GameEventConfig config);

        @UiThread
        void trackEvent(@NonNull String name);

        @UiThread
        void putParam(String key, String value);

        @UiThread
        void trackEventWithParams(@NonNull String name, @NonNull HashMap<String, Object> params);

        @UiThread
        void setDebug(boolean debug);

        @UiThread
        void release();

    }

    /**
     * One shared worker backs every call made through getInstance.
     */
    private static final GameEventApi instance = new GameEventWorker();

    public static GameEventApi getInstance() {
        return instance;
    }

    /**
     * 具体的配置信息
     */
    public static final class GameEventConfig {
        // 项目名
        public String projectName;
        // app_id
        public String appId;
        // debug的标志
        public boolean debugMode;
        // udid(主要给日志服务器使用的)
        public String udid;
        // 渠道号
        public String sdkChannel;
        // sdk的版本号
        public String sdkVersion;
        // android_id
        public String androidId;
        // sdk的名字
        public String sdkName;
        // 缓存文件夹位置
        public String cacheDir;

    }

    /***
     * 一个单线程的日志上报类
     */
    public static class GameEventWorker implements GameEventApi {

        @Nullable
        private HandlerThread thread;
        @Nullable
        private Handler handler;

        private GameEventConfig config;
        // 作用于debug模式时的配置
        private volatile boolean debugEnabled = false;
        // 配置信息是否已经初始化完毕
        private volatile boolean ready = false;

        /**
         * Read and written only inside posted runnables, which keeps every access on the worker
         * thread.
         */
        private HashMap<String, Object> commonParams = new HashMap<>(11);

        /**
         * A new thread is created only when none is running; calling this again while ready just
         * reapplies the config. After release, the thread is null, so a new one is started.
         */
        @Override
        public void initialize(final GameEventConfig config) {
            if (!ready || thread == null) {
                thread = new HandlerThread("mumu_sdk_game_event");
                thread.start();
                ready = true;
                handler = new Handler(thread.getLooper());
                applyConfig(config);
            } else {
                applyConfig(config);
            }

        }

        /**
         * 初始化相关配置信息
         */
        public void applyConfig(GameEventConfig config) {
            // The config fields are read when the runnable runs, not when it is posted, so later
            // changes to the same config object before that point are picked up.
            this.config = config;
            this.debugEnabled = this.config.debugMode;
            post(new Runnable() {
                @Override
                public void run() {
                    commonParams.put("project", GameEventWorker.this.config.projectName);
                    commonParams.put("app_id", GameEventWorker.this.config.appId);
                    commonParams.put("source", GameEventWorker.this.debugEnabled ? "debug" : "release");
                    commonParams.put("udid", GameEventWorker.this.config.udid);
                    commonParams.put("sdk_channel", GameEventWorker.this.config.sdkChannel);
                    commonParams.put("sdk_ver", GameEventWorker.this.config.sdkVersion);
                    commonParams.put("android_id", GameEventWorker.this.config.androidId);
                }
            });
        }

        /*
         * 在trackEvent的时候会自动将 <param_name, param_value> 复制一份，确保每次上报 <param_name, param_value> 都会被上报
         */
        @Override
        public void putParam(final String paramName, final String paramValue) {
            post(new Runnable() {
                @Override
                public void run() {
                    commonParams.put(paramName, paramValue);
                }
            });
        }

        @Override
        public void setDebug(final boolean isDebug) {
            this.debugEnabled = isDebug;
            post(new Runnable() {
                @Override
                public void run() {
                    if (ready) {
                        commonParams.put("source", debugEnabled ? "debug" : "release");
                    }
                }
            });
        }

        @Override
        public void trackEvent(@NonNull final String name) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Copying keeps per-event keys such as "type" out of the shared parameters.
                    HashMap<String, Object> clone = new HashMap<>(commonParams);
                    clone.put("type", name);
                    // The timestamp is in seconds, unlike the millisecond prefix of the cache file
                    // name.
                    clone.put("logtime", System.currentTimeMillis() / 1000);
                    if (debugEnabled) {
                        Logger.innerDebug("game event:" + name + ">>" + new JSONObject(clone).toString());
                    }
                    new FileCache().fromData(clone).save(config.cacheDir);
                }
            });
            WorkService.scheduleUpload(MuMuSdkImpl.getApplication(), config.cacheDir);
        }

        @Override
        public void trackEventWithParams(@NonNull final String name, @NonNull final HashMap<String, Object> params) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Modifies the caller's map in place, and common parameters replace any caller
                    // entries with the same keys; for example, a caller's "source" becomes "debug"
                    // or "release".
                    params.putAll(commonParams);
                    params.put("type", name);
                    params.put("logtime", System.currentTimeMillis() / 1000);
                    if (debugEnabled) {
                        Logger.innerDebug("game event:" + name + ">>" + new JSONObject(params).toString());
                    }
                    new FileCache().fromData(params).save(config.cacheDir);
                }
            });
            WorkService.scheduleUpload(MuMuSdkImpl.getApplication(), config.cacheDir);
        }


        @Override
        public void release() {
            ready = false;
            if (thread != null) {
                thread.quit();
                thread = null;
            }
            if (handler != null) {
                handler = null;
            }
        }

        /**
         * Without a handler the task is simply dropped and nothing reports it.
         */
        private void post(Runnable r) {
            if (handler != null) {
                handler.post(r);
            }
        }

    }


}
