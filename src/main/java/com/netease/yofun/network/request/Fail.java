/*
 * Receives an interface call's failure code and message on the UI thread.
 */
package com.netease.yofun.network.request;

import android.support.annotation.UiThread;

/**
 * 接口调用失败事件坚挺回调接口
 */

public interface Fail {
    @UiThread
    void onFail(int code, String msg);
}
