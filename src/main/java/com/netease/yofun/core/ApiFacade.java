/*
 * Stands between the game and a HubApi implementation loaded at runtime, implementing HubApi for
 * calls in and HubAction for results out. applicationAttach loads PackInApiImpl, from this class's
 * own loader when the class is present or else from a plugin class loader. It then registers this
 * facade with it, so results come back through the on* methods, which pass them to every
 * registered HubAction. login, pay and splashCreate first run the HubRequests checks and call
 * through to the loaded api only when those return code 0. A successful channel login is also
 * registered with the hub server before listeners hear of it. Calls into api are skipped while it
 * is null.
 */
package com.netease.yofun.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.netease.yofun.common.DeviceInfo2;
import com.netease.yofun.common.PluginLoader;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.TaskDispatcher;

import java.util.HashSet;

public final class ApiFacade implements HubAction, HubApi {

    /**
     * Stays null until applicationAttach loads and instantiates the implementation; every method
     * that forwards to it checks for null first.
     */
    private HubApi api = null;
    /**
     * Starts as an empty ApiInfo and is replaced in applyInfo, so getInfo returns the empty one
     * before attach.
     */
    private ApiInfo info = new ApiInfo();
    /**
     * Listeners for every on* callback; as a HashSet, registering the same action twice keeps one
     * entry, and the call order is not fixed.
     */
    private HashSet<HubAction> actions = new HashSet<>();
    /**
     * True only when Class.forName finds PackInApiImpl. It picks the class loader, turns off the
     * retry in splashCreate and turns on the signature check in checkLogin.
     */
    private boolean packIn = false;
    private Application application = null;
    /**
     * Activity from the latest login, kept so a failed user registration can log the channel
     * account out; cleared when the login flow ends.
     */
    private Activity activity = null;

    @Nullable
    private ClassLoader resolveClassLoader(Application application) {
        // Class.forName throws when the class is absent, leaving packIn false so the plugin class
        // loader is used instead.
        try {
            packIn = Class.forName("com.netease.yofun.wrapper.PackInApiImpl") != null;
        } catch (Exception ignored) {
        }
        Lgs.d("isPackIn", packIn);
        return packIn ? getClass().getClassLoader() : PluginLoader.getPluginClassLoader(application);
    }

    private void applyInfo(ApiInfo info) {
        // The api's info object is kept and stamped with the hub device id and app id.
        this.info = info;
        this.info.setHubDeviceId(DeviceInfo2.getClientId());
        this.info.setHubAppId(DeviceInfo2.getAppId());

        // Channel version and channel are handed to TaskDispatcher as request parameters.
        TaskDispatcher.getInstance().putParam("X-Param-channel-cv", info.getChannelVersion());
        TaskDispatcher.getInstance().putParam("X-Param-channel", info.getChannel());
    }

    @Override
    public void applicationAttach(@NonNull final Application application) {
        // Stored before the repeat check, so a second call still replaces the application that
        // getApplication returns.
        this.application = application;

        if (api != null) {
            // 重复初始化
            return;
        }

        ClassLoader cl = resolveClassLoader(application);
        if (cl == null) {
            Lgs.e("cant find class loader");
        } else {
            try {
                // newInstance needs an accessible no-argument constructor; any exception is logged
                // and returns with api still null.
                Object object = cl.loadClass("com.netease.yofun.wrapper.PackInApiImpl").newInstance();
                // An object that is not a HubApi leaves api null, which the check below reports.
                if (object instanceof HubApi) {
                    api = (HubApi) object;
                }
            } catch (Exception e) {
                Lgs.e("applicationAttach fail with reason:", e);
                return;
            }
            if (api == null) {
                Lgs.e("applicationAttach fail, can't find class", "com.netease.yofun.wrapper.PackInApiImpl");
                return;
            }

            // Registering this facade routes the api's results through the on* methods; only after
            // that is the api's info adopted.
            api.applicationAttach(application);
            api.register(this);
            applyInfo(api.getInfo());
            Lgs.v("done applicationAttach");
        }
    }

    @Override
    public void applicationCreate(@NonNull Application application) {
        if (api != null) {
            api.applicationCreate(application);
        }
    }

    @Override
    public Application getApplication() {
        if (application == null) {
            // Thrown for any call made before applicationAttach has stored the application.
            throw new IllegalArgumentException("init error, please call Api.getInstance().applicationAttach at application attachBaseContext");
        }
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        return info;
    }

    @Override
    public void login(@NonNull final Activity activity) {
        // Kept for onLogin, which may log this activity out if user registration fails.
        this.activity = activity;

        // Code 0 means the config loaded, login is not forbidden and, for pack-in builds, the
        // signature matched. Any other code reaches listeners as a failed login with an empty
        // UserInfo.
        HubRequests.LoginChecks.checkLogin(packIn, new HubRequests.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0) {
                    // With no api loaded, a passing check stops here and no listener is called.
                    if (api != null) {
                        api.login(activity);
                    }
                } else {
                    onLogin(code, message, new UserInfo());
                }
            }
        });
    }

    @Override
    public void logout(@NonNull Activity activity) {
        if (api != null) {
            api.logout(activity);
        }
    }

    @Override
    public void onInit(int code, String message) {
        // Each on* method forwards to every registered action and skips null entries.
        for (HubAction action : actions) {
            if (action != null) {
                action.onInit(code, message);
            }
        }
    }

    @Override
    public void onLogin(int code, String message, @NonNull final UserInfo user) {
        // A channel login failure goes straight to the listeners. A success is first registered
        // with the hub server, and listeners get the registration's code and user instead.
        if (code != 0) {
            activity = null;
            for (HubAction action : actions) {
                if (action != null) {
                    action.onLogin(code, message, user);
                }
            }
        } else {
            HubRequests.regUser(user, new HubRequests.UserCallback() {
                @Override
                public void onUserResult(int code, String message, UserInfo user) {
                    for (HubAction action : actions) {
                        if (action != null) {
                            action.onLogin(code, message, user);
                        }
                    }

                    // 如果reguser成功了，或者activity被销毁了，就不logout了
                    if (code == 0) {
                        activity = null;
                    } else {
                        // Only when the login activity is still held is the channel account logged
                        // out, 400 ms later on that activity's main looper.
                        if (activity != null) {
                            // 延迟后登出渠道账号
                            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Goes through this facade's logout, so it reaches the channel
                                    // only when api is loaded.
                                    logout(activity);
                                    activity = null;
                                }
                            }, 400);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLogout() {
        for (HubAction action : actions) {
            if (action != null) {
                action.onLogout();
            }
        }
    }

    @Override
    public void onPay(int code, String message, @NonNull PayInfo payInfo) {
        for (HubAction action : actions) {
            if (action != null) {
                action.onPay(code, message, payInfo);
            }
        }
    }

    @Override
    public void onQuit(boolean success) {
        for (HubAction action : actions) {
            if (action != null) {
                action.onQuit(success);
            }
        }
    }

    @Override
    public void onSplash() {
        for (HubAction action : actions) {
            if (action != null) {
                action.onSplash();
            }
        }
    }

    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo payInfo) {
        // Forwarded only when checkPayment gives 0, meaning the config loaded and pay is not
        // forbidden; otherwise listeners get the code with an empty PayInfo.
        HubRequests.LoginChecks.checkPayment(new HubRequests.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0) {
                    if (api != null) {
                        api.pay(activity, payInfo);
                    }
                } else {
                    onPay(code, message, new PayInfo());
                }
            }
        });
    }

    @Override
    public void quit(@NonNull Activity activity) {
        if (api != null) {
            api.quit(activity);
        }
    }

    @Override
    public void register(@NonNull HubAction action) {
        actions.add(action);
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Logging debug is set even when no api has been loaded yet.
        Lgs.setDebug(debug);
        if (api != null) {
            api.setDebugMode(debug);
        }
    }

    @Override
    public void splashCreate(@NonNull final Activity activity) {
        HubRequests.LoginChecks.refreshConfig(new HubRequests.ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                // Only non-pack-in builds retry. A toast is shown and splashCreate runs again
                // after 1000 ms, repeating until the forced config refresh succeeds or the
                // activity is finishing. Pack-in builds go on to the api even after a failed
                // refresh.
                if (!packIn && code != 0) {
                    if (activity.isFinishing()) {
                        Lgs.e("fail to init, user cancel");
                    } else {
                        Toast.makeText(activity, "初始化失败！请检查网络或参数配置", Toast.LENGTH_SHORT).show();
                        TaskDispatcher.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing()) {
                                    Lgs.e("fail to init, user cancel");
                                } else {
                                    splashCreate(activity);
                                }
                            }
                        }, 1000);
                    }
                } else {
                    if (api != null) {
                        api.splashCreate(activity);
                    }
                }
            }
        });
    }

    @Override
    public void unregister(@NonNull HubAction action) {
        actions.remove(action);
    }
}
