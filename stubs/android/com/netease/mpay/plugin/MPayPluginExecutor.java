// Stand-in for the MPay host plug-in's MPayPluginExecutor (implemented by the host program that loads this plug-in).
package com.netease.mpay.plugin;

public interface MPayPluginExecutor {
    Action getAction();

    boolean isSupport();

    void execute(String info, Callback callback);
}
