package com.obbedex.services.external;

import com.netease.mpay.plugin.Callback;
import com.obbedex.services.core.MPayPluginHelper;

/**
 * Holds the one MPayPluginHelper that the host's pay plug-in is registered with, and adapts the
 * plug-in's callback to the helper's.
 */
public final class MPayBridge {

    /**
     * The instance is created when the class loads, so every caller shares one helper.
     */
    private static final MPayBridge INSTANCE = new MPayBridge();

    /**
     * This helper is created once and never replaced, so a registration made on it lasts for the
     * process.
     */
    private final MPayPluginHelper impl = new MPayPluginHelper();

    private MPayBridge() {
    }

    public static MPayBridge getInstance() {
        return INSTANCE;
    }

    public MPayPluginHelper getImpl() {
        return impl;
    }

    /**
     * A static nested class holds no reference to the bridge.
     */
    public static class NCallback implements Callback {
        private final MPayPluginHelper.ResultCallback callback;

        public NCallback(MPayPluginHelper.ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int code, String msg) {
            // A null callback is allowed, and the result is then dropped.
            if (callback != null) {
                callback.onResult(code, msg);
            }
        }
    }
}
