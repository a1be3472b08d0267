package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;

/**
 * Facade contract; applicationAttach and applicationCreate mirror the Application lifecycle and
 * are meant to run before the other calls.
 */
@SuppressWarnings("unused")
public interface HubApi {

    /**
     * 设置调试模式
     *
     * @param isDebug 是否调试模式
     */
    void setDebugMode(boolean isDebug);

    /**
     * Application.attachBaseContext
     *
     * @param app application
     */
    void applicationAttach(@NonNull final Application app);

    /**
     * 获取Application
     *
     * @return 当前application实例
     */
    Application getApplication();

    /**
     * Application.onCreate
     *
     * @param app application
     */
    void applicationCreate(@NonNull final Application app);

    /**
     * 注册回调
     *
     * @param action 注册的回调
     */
    void register(@NonNull final HubAction action);

    /**
     * 取消注册回调
     *
     * @param action 取消注册的回调
     */
    void unregister(@NonNull final HubAction action);

    /**
     * 获取当前api信息
     *
     * @return 当前api信息
     */
    ApiInfo getInfo();

    /**
     * 登录
     *
     * @param activity 使用的{@link Activity}
     */
    void login(@NonNull final Activity activity);

    /**
     * 支付
     *
     * @param activity 使用的{@link Activity}
     * @param info     支付信息
     */
    void pay(@NonNull final Activity activity, @NonNull final PayInfo info);

    /**
     * 注销
     *
     * @param activity 使用的{@link Activity}
     */
    void logout(@NonNull final Activity activity);

    /**
     * 闪屏
     *
     * @param activity 使用的{@link Activity}
     */
    void splashCreate(@NonNull final Activity activity);

    /**
     * 退出游戏
     *
     * @param activity 使用的{@link Activity}
     */
    void quit(@NonNull final Activity activity);
}
