/*
 * Gives the HubAction callbacks for init, splash, login, pay, logout and quit empty bodies, so a
 * subclass overrides only the events it needs and the rest do nothing.
 */
package com.u8.sdk.Utils;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {
    @Override
    public void onInit(int code, String msg) {}

    @Override
    public void onSplash() {}

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo userinfo) {}

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo payinfo) { }

    @Override
    public void onLogout() {}

    @Override
    public void onQuit(boolean showExitConfirm) { }
}
