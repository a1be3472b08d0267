/*
 * Receives the parsed, non-null response of a successful interface call on the UI thread.
 */
package com.netease.yofun.network.request;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

/**
 * 接口调用成功回调接口
 */

public interface Success<T> {
    @UiThread
    void onSuccess(@NonNull T resp);
}
