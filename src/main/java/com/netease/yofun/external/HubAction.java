/*
 * Callbacks that report SDK results: init, login and pay carry a result code and message, and
 * login and pay also carry their data.
 */
package com.netease.yofun.external;

import android.support.annotation.NonNull;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {

    void onInit(int code, final String errorMessage);

    void onLogin(int code, final String errorMessage, @NonNull final UserInfo userInfo);

    void onPay(int code, final String errorMessage, @NonNull final PayInfo payInfo);

    void onLogout();

    void onSplash();

    void onQuit(boolean show);
}
