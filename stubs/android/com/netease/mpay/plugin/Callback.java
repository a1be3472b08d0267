// Stand-in for the MPay host plug-in's Callback (the result of one execution).
package com.netease.mpay.plugin;

public interface Callback {
    void onResult(int code, String msg);
}
