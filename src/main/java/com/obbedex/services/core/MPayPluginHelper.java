/*
 * Stores a plugin executor for the PAY action and runs payment requests through it. The static
 * entry points reach the instance exposed by MPayBridge's getImpl. Both support checking and
 * execution catch any Throwable, print it and return false, so callers only ever see a boolean.
 */
package com.obbedex.services.core;

import com.obbedex.services.external.MPayBridge;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;

public final class MPayPluginHelper {
    public static boolean isPluginSupported() {
        return MPayBridge.getInstance().getImpl().isExecutorSupported();
    }

    public static boolean executePlugin(String info, ResultCallback callback) {
        return MPayBridge.getInstance().getImpl().executeWithCallback(info, callback);
    }

    private MPayPluginExecutor executor = null;

    /**
     * A null or non-PAY executor is ignored, and any previously stored executor is kept.
     */
    public final void setExecutor(MPayPluginExecutor executor) {
        if (executor == null) {
            return;
        }
        if (executor.getAction() == Action.PAY) {
            this.executor = executor;
        }
    }

    public final boolean isExecutorSupported() {
        boolean ret = false;
        if (executor != null) {
            try {
                ret = executor.isSupport();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public final boolean executeWithCallback(String info, ResultCallback callback) {
        boolean ret = false;
        // True means the request was handed to the executor, not that the payment succeeded; the
        // outcome arrives later through ResultCallback.
        if (isPluginSupported()) {
            try {
                // Loads the plugin callback class first. A failure here is only printed, and the
                // execute attempt still goes ahead.
                Class.forName("com.netease.mpay.plugin.Callback");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                executor.execute(info, new MPayBridge.NCallback(callback));
                ret = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public interface ResultCallback {
        void onResult(int result, String msg);
    }
}
