/*
 * Connects HubApi calls to the MuMuApi SDK and passes each outcome to the registered HubAction
 * listeners. splashCreate must come first: it initializes the SDK, and only a successful init sets
 * mReady, which login and pay check before doing anything. A payment takes two steps: a signed
 * Post creates the order on the server, and that response opens the SDK payment. SDK and server
 * results are mapped to hub codes, then the class's own HubAction methods fan each event out to
 * mListeners.
 */
package com.netease.yofun.wrapper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.ServerUrl;
import com.netease.yofun.network.request.Fail;
import com.netease.yofun.network.request.Post;
import com.netease.yofun.network.request.Success;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PackInApiImpl implements HubApi, HubAction {
    /**
     * Set by the splashCreate init callbacks and read by login and pay.
     */
    private volatile boolean mReady = false;

    /**
     * Ignores both outcomes. It is used by the lifecycle re-init, which therefore never changes
     * mReady.
     */
    public static class MuMuInitCallbackAdapter implements MuMuInitCallback {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed() {
        }
    }

    private static class ActivityLifecycleCallbacksAdapter implements
            Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each newly created, non-finishing activity outside the three excluded package
            // prefixes triggers another SDK init with that activity.
            if (!activity.isFinishing()) {
                String className = activity.getClass().getName();
                if (!TextUtils.isEmpty(className)
                        && !className.startsWith("com.netease.yofun.plugin")
                        && !className.startsWith("com.alipay.sdk.app")
                        && !className.startsWith("com.obbedex.services")) {
                    MuMuApi.getInstance().init(activity, new MuMuInitCallbackAdapter());
                }
            }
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
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * A set, so a listener registered twice gets each event once; iteration order is not defined.
     */
    private HashSet<HubAction> mListeners = new HashSet<>();
    /**
     * One shared instance, so splashCreate can remove it before adding it again.
     */
    private Application.ActivityLifecycleCallbacks mLife = new
            ActivityLifecycleCallbacksAdapter();

    @Override
    public void applicationAttach(@NonNull Application app) {
        Lgs.v("applicationAttach", app);

    }

    @Override
    public void applicationCreate(@NonNull Application application) {
        Lgs.v("applicationCreate", application);
    }

    @Override
    public void splashCreate(@NonNull final Activity activity) {
        Lgs.v("splashCreate", activity);
        // Only a successful init sets mReady. onInit then reports 0, and onSplash follows about
        // one second later on the main looper unless the splash activity is finishing.
        MuMuApi.getInstance().init(activity, new MuMuInitCallback() {
            @Override
            public void onSuccess() {
                mReady = true;
                onInit(0, "");
                Handler handle = new Handler(activity.getMainLooper());
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            onSplash();
                        }
                    }
                }, 1000l);
            }

            @Override
            public void onFailed() {
                // A failed init reports 9101, and login and pay keep rejecting with 9002.
                mReady = false;
                onInit(9101, "");
            }
        });
        // Debug mode is always forced off here; this class's own setDebugMode does nothing.
        MuMuApi.getInstance().setDebugMode(false);
        // Logouts raised by the SDK are relayed to listeners as onLogout.
        MuMuApi.getInstance().setMuMuGlobalEventCallback(new MuMuGlobalEventCallback() {
            @Override
            public void onLogout() {
                PackInApiImpl.this.onLogout();
            }
        });
        // Removing first keeps a single registration when splashCreate runs more than once.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mLife);
        activity.getApplication().registerActivityLifecycleCallbacks(mLife);

    }

    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo info) {
        Lgs.v("pay", activity, info);
        // Without a successful init the payment is rejected at once with 9002, and no request is
        // sent.
        if (!mReady) {
            Lgs.e(new IllegalArgumentException("please call init first"));
            onPay(9002, "please call init first", info);
        } else {
            ApiInfo apiInfo = Api.getInstance().getInfo();
            Map<String, Object> request = new HashMap<>();
            // goods_info is added to the request before it is filled. The request holds the same
            // map, so the later puts still reach the body built in run().
            Map<String, Object> goodsInfo = new HashMap<>();
            request.put("user_id", apiInfo.getHubUid());
            request.put("channel_token", apiInfo.getChannelToken());
            request.put("game_order_id", info.getGameOrderId());
            request.put("order_price", info.getOrderPrice());
            request.put("actual_price", info.getActualPrice());
            request.put("currency", info.getCurrency());
            request.put("reserved", info.getReserved());
            request.put("notify_url", info.getNotifyUrl());
            request.put("goods_info", goodsInfo);
            goodsInfo.put("goods_id", info.getGoodsId());
            goodsInfo.put("goods_name", info.getGoodsName());
            goodsInfo.put("goods_count", info.getGoodsCount());
            goodsInfo.put("goods_price", info.getGoodsPrice());
            // An anonymous subclass, so Request can read MuMuPayResponse from the type argument;
            // the initializer block sets the protected fields before send().
            Post<MuMuPayResponse> post = new Post<MuMuPayResponse>(ServerUrl.getCreateOrderUrl()) {
                {
                    // Signing adds the X-Param-sign header computed over this JSON body.
                    mSign = true;
                    mContent = request;
                    mSuccess = new Success<MuMuPayResponse>() {

                        @Override
                        public void onSuccess(@NonNull MuMuPayResponse resp) {
                            // The server's order data opens the SDK payment. The actual price is
                            // divided by 100.0, so 1999 is passed as the string 19.99.
                            MuMuApi.getInstance().pay(activity, resp.getAppOrderId(),
                                    resp.getProductId(), resp.getProductName(),
                                    String.valueOf(resp.getActualPrice() / 100.0), resp
                                            .getCallbackUrl(), "", "", "",
                                    new MuMuPayCallback() {
                                        @Override
                                public void onFinished(int i) {
                                    // SDK result 0 maps to 0, 1 and 2 both map to 9002, and 3 maps
                                    // to 9000. Any other value sends no onPay at all.
                                    switch (i) {
                                        case 0:
                                            onPay(0, "", info);
                                            break;
                                        case 1:
                                            onPay(9002, "", info);
                                            break;
                                        case 2:
                                            onPay(9002, "", info);
                                            break;
                                        case 3:
                                            onPay(9000, "", info);
                                            break;
                                    }
                                }
                            });
                        }
                    };
                    mFail = new Fail() {
                        @Override
                        public void onFail(int code, String msg) {
                            // Codes 9002, 9003, 9004 and 9006 pass through unchanged; any other
                            // code becomes 9000.
                            switch (code) {
                                case 9002:
                                case 9003:
                                case 9004:
                                case 9006:
                                    break;
                                default:
                                    code = 9000;
                                    break;
                            }
                            onPay(code, msg, info);
                        }
                    };
                }
            };
            post.send();
        }
    }

    @Override
    public void login(@NonNull final Activity activity) {
        Lgs.v("login", activity);
        if (!mReady) {
            Lgs.e(new IllegalArgumentException("please call init first"));
            // Rejects with an empty UserInfo, so listeners still get a non-null object.
            onLogin(9002, "please call init first", new UserInfo());
        } else {
            MuMuApi.getInstance().login(activity, new MuMuLoginCallback() {
                @Override
                public void onEvent(MuMuLoginInfo login) {
                    // The user info is filled before the code is checked, so non-zero results
                    // carry it too.
                    UserInfo info = new UserInfo();
                    info.setUid(login.getUid());
                    info.setToken(login.getGameUserToken());
                    info.setNickName(login.getNickName());

                    // 0 reports success. 1 reports 9002 and 2 reports 9000, each followed by an
                    // SDK logout. Other codes report nothing.
                    switch (login.getCode()) {
                      case 0:
                            onLogin(0, login.getMsg(), info);
                            break;

                      case 1:
                            onLogin(9002, login.getMsg(), info);
                            logout(activity);
                            break;

                      case 2:
                            onLogin(9000, login.getMsg(), info);
                            logout(activity);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void quit(@NonNull final Activity activity) {
        Lgs.v("quit", activity);
        // Unlike login and pay, quit does not check mReady.
        MuMuApi.getInstance().quit(activity, new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                onQuit(false);

            }

            @Override
            public void onConfirm() {
                // Listeners get onQuit(true) before the global logout relay is cleared and the SDK
                // exits.
                onQuit(true);
                MuMuApi.getInstance().setMuMuGlobalEventCallback(null);
                MuMuApi.getInstance().exit();

            }

        });

    }

    @Override
    public void logout(@NonNull final Activity activity) {
        Lgs.v("logout", activity);
        MuMuApi.getInstance().logout(activity);

    }

    @Override
    public ApiInfo getInfo() {
        // Fixed channel name and version, the same values as BuildConfig's channelKey and
        // channelVerson.
        ApiInfo info = new ApiInfo();
        info.setChannel("mumu");
        info.setChannelVersion("3.2.7");
        return info;
    }

    @Override
    public Application getApplication() {
        return null;
    }

    @Override
    public void setDebugMode(boolean b) {
    }

    @Override
    public void register(@NonNull HubAction callback) {
        mListeners.add(callback);
    }

    @Override
    public void unregister(@NonNull HubAction callback) {
        mListeners.remove(callback);
    }

    @Override
    public void onInit(int code, String msg) {
        // Null entries are skipped; each of the listener fan-out methods below works the same way.
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onInit(code, msg);
            }
        }
    }

    @Override
    public void onSplash() {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onSplash();
            }
        }
    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo userInfo) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onLogin(code, msg, userInfo);
            }
        }
    }

    /**
     * Receives both the mapped SDK payment results and the server-order failures from pay().
     */
    @Override
    public void onPay(int code, String msg, @NonNull PayInfo payInfo) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onPay(code, msg, payInfo);
            }
        }
    }

    @Override
    public void onLogout() {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onLogout();
            }
        }
    }

    @Override
    public void onQuit(boolean quit) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onQuit(quit);
            }
        }
    }
}
