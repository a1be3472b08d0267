/*
 * Gives empty bodies for the HubAction callbacks of splash, init, login, logout, quit and pay, so
 * a subclass overrides only the events it handles. Being abstract, it is only used through
 * subclasses.
 */
package com.netease.yofun.common;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {
    @Override
    public void onSplash() {
    }

    @Override
    public void onInit(int code, String msg) {
    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo userInfo) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onQuit(boolean success) {
    }

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo payInfo) {
    }
}
