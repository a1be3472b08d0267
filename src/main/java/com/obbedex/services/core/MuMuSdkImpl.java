/*
 * Implements the SDK's public entry points as a process-wide singleton that ties together
 * configuration, login, payment, quit and session services. init must run first: it resolves
 * resources, validates the app id, key and channel, and stores the Application. It then starts
 * analytics, play-time tracking, the anti-addiction and heartbeat managers, and the embedded
 * matrix SDK. login, pay and quit each park the game's callback in the shared CallbackDispatcher
 * before opening their screens, so results coming back through getHandler reach the game. Login
 * success starts the session services, logout and confirmed quit stop them, and kill tears
 * everything down and drops the singleton.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.defend.DefendManager;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.PopupsInfoEnvelope;
import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApiInterface;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.obbedex.services.heart.HeartBeatManager;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.upgrade.UpgradeManager;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.MuMuChannelUtil;
import com.obbedex.services.util.PlayTimeTracker;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MuMuFloatingManager;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKInitConfig;

public class MuMuSdkImpl implements MuMuApiInterface {

    /**
     * Cleared by kill, so the next getInstance builds a fresh object with no application or
     * tracker.
     */
    private static MuMuSdkImpl instance;

    /**
     * Final and created with the object, so screens can reach it through getHandler even before
     * init; kill only clears its callbacks.
     */
    private final CallbackDispatcher handler = new CallbackDispatcher();
    private Application application;
    /**
     * Created on the first init and kept across later ones; reset on logout and released on kill.
     */
    private PlayTimeTracker helper;
    /**
     * Activity of the last login call; cleared when that activity is destroyed, so the login
     * wrapper stops showing UI on it.
     */
    Activity activity;

    private MuMuSdkImpl() {
        //防止外部实例化
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MuMuSdkImpl getInstance() {
        if (instance == null) {
            instance = new MuMuSdkImpl();
        }
        return instance;
    }

    public static Application getApplication() {
        Application app = MuMuSdkImpl.getInstance().application;
        if (app != null) {
            return app;
        }
        // Fails loudly before init or setApplication has stored an Application, and again after
        // kill.
        throw new IllegalAccessError("please call this function after init");
    }

    public static void setApplication(@NonNull Application application) {
        // Only the first value is kept, whereas init always overwrites the field with the
        // activity's Application.
        if (MuMuSdkImpl.getInstance().application == null) {
            MuMuSdkImpl.getInstance().application = application;
        }
    }

    @Nullable
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        String value;
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The result is null when the app declares no meta-data, the key is missing, or the
            // package lookup fails.
            if (appInfo.metaData == null) {
                return null;
            }
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return null;
        }
        return value;
    }

    @Override
    public void init(Activity activity, @NonNull final MuMuInitCallback callback) {
        // Reads the credentials from the manifest, throws if either is empty, and continues with
        // debug mode off.
        String appId = getMetaData(activity, "mumu.sdk.app_id");
        String appKey = getMetaData(activity, "mumu.sdk.app_key");

        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_id in AndroidManifest.xml");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_key in AndroidManifest.xml");
        }

        init(activity, appId, appKey, false, callback);
    }

    @Override
    public void init(final Activity activity, String appId, String appKey, boolean isdebug, @NonNull final MuMuInitCallback callback) {
        // Resource ids are resolved once, when each holder class is first used, so this runs first.
        ResourceUtil.init(activity);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("AppId or AppKey is Empty!Please check your params!");
        }

        String channel = MuMuChannelUtil.getChannel(activity);
        if (TextUtils.isEmpty(channel)) {
            throw new RuntimeException("Please Config the meta-data: mumu.sdk.app_channel in AndroidManifest.xml!");
        }

        Logger.outerDebug("tag: fea9e56a7270e10fc22f8cfa977fd9d3c52a555a");

        application = activity.getApplication();
        DataManager.saveSdkSettings(isdebug, appId, appKey);
        SdkApiClient.getInstance().setAppInfo(appId, DataManager.getInstance().getClientId(), channel);
        AnalyticsReporter.initAnalytics(appId, channel, isdebug);
        AnalyticsReporter.reportInitSdk();
        // The tracker is built only once; a second init keeps the old one, along with the app id
        // it was created with.
        if (helper == null) {
            helper = new PlayTimeTracker(activity, appId);
        }

        //初始化防沉迷
        DefendManager.instance.attachActivity(appId, activity);
        //初始化心跳
        HeartBeatManager.INSTANCE.init(activity);

        SDKInitConfig sdkInitConfig = new SDKInitConfig();
        // The gateway host is chosen by the debug flag.
        sdkInitConfig.setHost((isdebug)
                ? "gateway-test.example"
                : "gateway.example");
        sdkInitConfig.setAppId(appId);
        sdkInitConfig.setAppKey(appKey);
        // 设置打包渠道
        sdkInitConfig.setAppChannel(channel);
        // SDK版本号
        sdkInitConfig.setSdkVersion("1.0");
        // The result of this SDK's init is ignored, and callback.onSuccess below does not wait for
        // it or for the upgrade check.
        SDKApi.getInst().init(activity, sdkInitConfig, new SDKInitCallBack() {
            @Override
            public void initCallBack(int i, String s, SDKChannelEnum[] channelEnums) {

            }
        });

        checkUpgrade(activity);

        callback.onSuccess();
    }

    @Override
    public void setDebugMode(boolean isdebug) {
        // One flag switches outer logging, the embedded SDK's debug mode and analytics together.
        Logger.setOuterLogEnabled(isdebug);
        SDKApi.getInst().setDebugMode(isdebug);
        AnalyticsReporter.setAnalyticsEnabled(isdebug);
    }

    @Override
    public void pay(final Activity activity, String appOrderId, String productId, String productName, String price, String customId, String extrasParams, String gameServerId, String gameRoleId, @NonNull final MuMuPayCallback callback) {
        Logger.outerDebug(String.format("[app --> sdk] pay : appOrderId: [%s] productId: [%s] productName: [%s] price: [%s] callbackUrl: [%s] customData: [%s] serverId: [%s] roleId: [%s]", appOrderId, productId, productName, price, customId, extrasParams, gameServerId, gameRoleId));

        // Stored before the payment screen opens, so a result delivered through the dispatcher
        // finds it; each pay call replaces the previous callback.
        getHandler().setPayCallback(callback);
        LaunchActivity.startPayment(activity, appOrderId, productId, productName, price, customId, extrasParams, gameServerId, gameRoleId, 1);
        // The price is reported with a fixed CNY currency.
        AnalyticsReporter.reportPaymentRequest(price, "CNY", appOrderId, productId, productName, gameServerId, gameRoleId);
    }

    @Override
    public void login(Activity activity, @NonNull MuMuLoginCallback callback) {
        Logger.outerDebug("[app --> sdk] login");
        // The activity and callback are kept so the login wrapper can forward results and show the
        // floating view. The listener below clears both when that same activity is destroyed,
        // after which results are no longer forwarded and no UI is shown.
        this.activity = activity;
        loginCallback = callback;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyActivity) {
                if (destroyActivity == MuMuSdkImpl.this.activity) {
                    MuMuSdkImpl.this.activity = null;
                    loginCallback = null;
                }
            }
        });
        // The wrapper is installed before the login flow starts, so no result can arrive without
        // it.
        registerLoginCallback();
        LoginHelper.startLogin(activity);
        AnalyticsReporter.reportEvent("login_request");
    }

    @Override
    public void registerLoginCallback() {
        // Without a remembered activity nothing is installed, and the dispatcher keeps whatever
        // login callback it had before.
        if (activity != null) {
            getHandler().setLoginCallback(new MuMuLoginCallback() {

                @Override
                public void onEvent(MuMuLoginInfo loginInfo) {
                    if (loginCallback != null) {
                        loginCallback.onEvent(loginInfo);
                    }
                    // Code 0 marks success: the session services start with the user's uid and
                    // token, the floating view and popups appear only while the login activity is
                    // still held, and success is reported. Any other code, or null info, just
                    // hides the floating view.
                    if (loginInfo != null && loginInfo.getCode() == 0) {
                        DefendManager.instance.setLoginInfo(loginInfo);
                        HeartBeatManager.INSTANCE.start(loginInfo.getUid(), loginInfo.getGameUserToken());
                        if (activity != null) {
                            MuMuFloatingManager.getInstance().show(activity);
                            MuMuFloatingManager.getInstance().fetchUserCenter(activity);
                            showPopups(activity);
                        }
                        AnalyticsReporter.reportLoginSuccess(loginInfo.getUid());
                    } else {
                        Logger.innerDebug("handleLogin onEvent:fail");
                        MuMuFloatingManager.getInstance().hide();
                    }
                }
            });
        }
    }

    /**
     * Game-supplied login callback; null until login is called and again after its activity is
     * destroyed.
     */
    MuMuLoginCallback loginCallback;

    @Override
    public void quit(Activity activity, @NonNull final MuMuQuitCallback callback) {
        Logger.outerDebug("[app --> sdk] quit");

        // The game's callback is wrapped so that confirming first hides the floating view and
        // stops the anti-addiction and heartbeat services; AdFragment reports its buttons through
        // this dispatcher's onQuit.
        getHandler().setQuitCallback(new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onConfirm() {
                MuMuFloatingManager.getInstance().hide();
                // 退出游戏 清理防沉迷
                DefendManager.instance.release();
                //清理心跳
                HeartBeatManager.INSTANCE.destroy(true);
                callback.onConfirm();
            }
        });

        LaunchActivity.startFloatingView(activity);
    }

    @Override
    public void logout(Activity activity) {
        // Only a valid stored login is marked logged out and saved; the rest of the teardown runs
        // either way.
        LoginInfo login = DataManager.getInstance().getValidLogin();
        if (login != null) {
            login.setLogin(false);
            DataManager.getInstance().saveLoginInfo(login);
        }
        MuMuFloatingManager.getInstance().hide();
        MuMuSdkImpl.getInstance().getHandler().onLogout();
        if (helper != null) {
            helper.reset();
        }
        AnalyticsReporter.reportLogout();
        DefendManager.instance.logout();
        // The heartbeat is destroyed with false here and in kill, but with true when a quit is
        // confirmed.
        HeartBeatManager.INSTANCE.destroy(false);
    }

    @Override
    public void setMuMuGlobalEventCallback(@Nullable MuMuGlobalEventCallback callback) {
        getHandler().setGlobalEventCallback(callback);
    }

    @Override
    public void exit() {

    }

    @Override
    public void kill() {

        // Shuts down everything init started, then drops the application and the singleton;
        // getApplication throws until init runs again.
        SDKApi.getInst().exit();

        // A NoClassDefFoundError from the resource holders is swallowed so the rest of the
        // teardown still runs.
        try {
            ResourceUtil.release();
        } catch (NoClassDefFoundError ignore) {
        }
        getHandler().clearCallbacks();
        AnalyticsReporter.flushAnalytics();
        DefendManager.instance.release();
        HeartBeatManager.INSTANCE.destroy(false);
        if (helper != null) {
            helper.release();
        }
        helper = null;
        application = null;
        instance = null;
    }

    @Override
    public void uploadGameEvent(Activity activity, MuMuGameEventType type, String serverId, String serverName, String characterId, String characterName, String level) {
        // Events are reported only with a valid stored login. Its game uid, turned into a string,
        // identifies the player both to analytics and to the play-time tracker, which also
        // receives the character and server ids.
        LoginInfo login = DataManager.getInstance().getValidLogin();
        if (login != null) {
            String matrixUid = String.valueOf(login.getGameUid());
            AnalyticsReporter.reportRoleEvent(type, matrixUid, serverId, serverName, characterId, characterName, level);
            // The role's play time is tracked from its first event on.
            if (helper != null) {
                helper.setRoleInfo(matrixUid, characterId, serverId, null, null, null);
            }
        }
    }

    @Override
    public void splash(@NonNull Activity activity) {
        // Shows a full-screen (-1 is MATCH_PARENT), white, non-cancelable dialog that the timer
        // dismisses after 3000 ms; the one-second ticks do nothing.
        final Dialog dialog = new Dialog(activity, ResourceUtil.Style.mumuSplashDialog);
        dialog.setContentView(ResourceUtil.Layout.mumuSplashView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dismiss is skipped when the activity is already finishing.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    @Override
    public CallbackDispatcher getHandler() {
        return handler;
    }

    /**
     * 显示公告信息
     */
    private void showPopups(final Activity activity) {
        // No request is made for an activity that is already finishing.
        if (!activity.isFinishing()) {
            SdkApiClient.getInstance().requestPopups(new ApiCallback<PopupsInfoEnvelope>(activity) {

                @Override
                public void onFailure(int type, String message) {
                    Logger.innerError(message);
                }

                @Override
                public void onSuccess(PopupsInfoEnvelope envelope) {
                    String content = envelope.getContent();
                    // Only content containing the bridge marker is shown as a dialog, and anything
                    // else is logged and skipped; a display event is reported only when the popup
                    // has an id.
                    if (!TextUtils.isEmpty(content) && content.contains("MumuSDKJsBridge")) {
                        String id = envelope.getId();
                        MultiLaunchActivity.startDataDialog(activity, content, id);
                        if (!TextUtils.isEmpty(id)) {
                            AnalyticsReporter.reportPopup("popup_display", id);
                        }
                    } else {
                        Logger.outerError("Illegal popup dialog content,skip");
                    }
                }
            });
        }
    }

    @Nullable
    public PlayTimeTracker getHelper() {
        return helper;
    }

    /**
     * 检查更新版本信息
     */
    private void checkUpgrade(@NonNull final Activity activity) {
        // The upgrade screen opens only when the manager reports that an upgrade is needed.
        UpgradeManager.service.checkUpgrade(activity, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onUpgradeNeeded(@NonNull UpgradeEnvelope envelope) {
                MultiLaunchActivity.startUpgrade(activity, envelope);
            }
        });
    }

}
