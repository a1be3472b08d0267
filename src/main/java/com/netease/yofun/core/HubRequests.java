/*
 * Talks to the hub server and caches its answers in SharedPreferences. DeviceStore gets a device
 * id and key, from the store or a device_init POST, and installs them on TaskDispatcher.
 * ConfigStore loads the game config, stores its signature list, its login and pay forbid flags and
 * its app id and key, and runs initDevice before any config fetch. LoginChecks reduce that config
 * to one result code for ApiFacade. regUser posts the channel uid and token and swaps the user's
 * uid for the hub uid. Results arrive through callbacks, and opening the stores needs the
 * application to be attached first.
 */
package com.netease.yofun.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.yofun.common.DeviceInfo2;
import com.netease.yofun.common.SignatureChecker;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.TaskDispatcher;
import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.data.DeviceResponse;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Fail;
import com.netease.yofun.network.request.Get;
import com.netease.yofun.network.request.Post;
import com.netease.yofun.network.request.Success;

import java.util.HashMap;

public final class HubRequests {

    public interface ConfigCallback {
        /**
         * On every failure path forbidLogin and forbidPay are both true, so a caller that only
         * reads the flags still blocks.
         */
        void onConfigResult(int code, String message, String sign, boolean forbidLogin, boolean forbidPay);
    }

    public interface UserCallback {
        void onUserResult(int code, String message, UserInfo userInfo);
    }

    public interface ResultCallback {
        void onResult(int code, String message);
    }

    public static class DeviceStore {
        /**
         * Empties id and key instead of removing them; initDevice treats empty like missing, so
         * the next call posts device_init again.
         */
        public static void clear() {
            SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
            sp.edit().putString("netease_yofun_init_id", "").apply();
            sp.edit().putString("netease_yofun_init_key", "").apply();
        }

        private static void initDevice(final boolean force, final ResultCallback callback) {
            final SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
            String idFromSp = sp.getString("netease_yofun_init_id", "");
            final String keyFromSp = sp.getString("netease_yofun_init_key", "");
            // The cache is used only when not forced and both values are non-empty; for example a
            // stored id with an empty key still goes to the server.
            if (!force && !TextUtils.isEmpty(idFromSp) && !TextUtils.isEmpty(keyFromSp)) {
                TaskDispatcher.getInstance().putParam("X-Param-device-id", idFromSp);
                // The cached pair is installed on TaskDispatcher just like a fresh server
                // response, and the callback gets 0 synchronously.
                TaskDispatcher.getInstance().setHost(keyFromSp);
                if (callback != null)
                    callback.onResult(0, "");
            } else {
                // The server base comes from the hub.server system property, with a default when
                // it is unset.
                String url = System.getProperty("hub.server", "https://hub.example") + "/api/v1/device_init";

                // POST：初始化
                new Post<DeviceResponse>(url) {
                    {
                        mContent = DeviceInfo2.getDeviceInfo();
                        mSuccess = new Success<DeviceResponse>() {
                            @Override
                            public void onSuccess(@NonNull DeviceResponse response) {
                                SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
                                // Stored so that later non-forced calls can skip this request.
                                sp.edit().putString("netease_yofun_init_id", response.getDeviceId()).apply();
                                sp.edit().putString("netease_yofun_init_key", response.getDeviceKey()).apply();

                                TaskDispatcher.getInstance().putParam("X-Param-device-id", response.getDeviceId());
                                TaskDispatcher.getInstance().setHost(response.getDeviceKey());

                                if (callback != null)
                                    callback.onResult(0, "");
                            }
                        };
                        mFail = new Fail() {
                            @Override
                            public void onFail(int code, String message) {
                                if (callback != null)
                                    callback.onResult(code, message);

                                // Only a forced init wipes the device and config stores on
                                // failure; a non-forced failure leaves them as they are.
                                if (force) {
                                    DeviceStore.clear();
                                    ConfigStore.clearConfig();
                                }
                            }
                        };
                    }
                }.send();
            }
        }
    }

    private static class ConfigStore {

        private static void clearConfig() {
            // Resetting both forbid flags to true makes the next loadConfig miss the cache and
            // fetch again.
            SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            sp.edit().putString("netease_yofun_s_config_sign", "").apply();
            sp.edit().putBoolean("netease_yofun_s_config_login", true).apply();
            sp.edit().putBoolean("netease_yofun_s_config_pay", true).apply();
            sp.edit().putString("netease_yofun_s_app_id", "").apply();
            sp.edit().putString("netease_yofun_s_app_key", "").apply();
        }

        private static void loadConfig(final boolean force, final ConfigCallback callback) {
            SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            final String sign = sp.getString("netease_yofun_s_config_sign", "");
            // Both flags default to true, so with nothing stored the config is always fetched.
            boolean forbidLogin = sp.getBoolean("netease_yofun_s_config_login", true);
            boolean forbidPay = sp.getBoolean("netease_yofun_s_config_pay", true);
            // The cache answers only when it allows both login and pay. Stored config forbidding
            // either, such as forbidLogin true with a non-empty sign, is fetched again on every
            // call.
            if (!force && !TextUtils.isEmpty(sign) && !forbidLogin && !forbidPay) {
                if (callback != null)
                    callback.onConfigResult(0, "", sign, false, false);
            } else {
                // Runs after initDevice, so the config GET is sent only once a device id and key
                // are installed. A device failure is passed on with both forbid flags true.
                ResultCallback deviceCallback = new ResultCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code == 0) {
                            String url = System.getProperty("hub.server", "https://hub.example") + "/api/v1/game/config";
                            new Get<ConfigResponse>(url) {
                                {
                                    mSuccess = new Success<ConfigResponse>() {
                                        @Override
                                        public void onSuccess(@NonNull ConfigResponse response) {
                                            // Starts at 0 and becomes 9100 when the response lacks
                                            // an app id or app key.
                                            int code = 0;
                                            // Package signatures are joined with "|", the separator
                                            // SignatureChecker splits on. For example, signatures
                                            // a and b give a|b.
                                            String sign = TextUtils.join("|", response.getPkgSign());
                                            // A response without a forbidden section stores
                                            // nothing and reports code 0 with both flags true, so
                                            // checkLogin and checkPayment both refuse.
                                            if (response.getForbidden() != null) {
                                                SharedPreferences sp = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
                                                sp.edit().putString("netease_yofun_s_config_sign", sign).apply();
                                                sp.edit().putBoolean("netease_yofun_s_config_login", response.getForbidden().isLogin()).apply();
                                                sp.edit().putBoolean("netease_yofun_s_config_pay", response.getForbidden().isPayment()).apply();
                                                sp.edit().putString("netease_yofun_s_app_id", response.getAppId()).apply();
                                                sp.edit().putString("netease_yofun_s_app_key", response.getAppKey()).apply();

                                                // The config is written before this check, so a
                                                // missing app id or key is still stored while the
                                                // caller gets 9100.
                                                if (TextUtils.isEmpty(response.getAppId()) || TextUtils.isEmpty(response.getAppKey())) {
                                                    Lgs.e("Please check your AppId AppKey!");
                                                    code = 9100;
                                                }

                                                if (callback != null)
                                                    callback.onConfigResult(code, "", sign, response.getForbidden().isLogin(), response.getForbidden().isPayment());
                                            } else {
                                                if (callback != null)
                                                    callback.onConfigResult(0, "", sign, true, true);
                                            }
                                        }
                                    };
                                    mFail = new Fail() {
                                        @Override
                                        public void onFail(int code, String message) {
                                            if (callback != null)
                                                callback.onConfigResult(code, message, "", true, true);

                                            // As in DeviceStore, only a forced load clears the
                                            // stored config on failure.
                                            if (force) {
                                                ConfigStore.clearConfig();
                                            }
                                        }
                                    };
                                }
                            }.send();
                        } else {
                            if (callback != null)
                                callback.onConfigResult(code, message, "", true, true);
                        }
                    }
                };
                // POST：刷config
                DeviceStore.initDevice(force, deviceCallback);
            }
        }
    }

    static void regUser(final UserInfo user, final UserCallback callback) {
        // The channel uid and token go onto the ApiInfo from Api.getInstance() before the request,
        // so they stay set even if registration fails.
        ApiInfo info = Api.getInstance().getInfo();
        info.setChannelUid(user.getUid());
        info.setChannelToken(user.getToken());

        final HashMap<String, Object> params = new HashMap<>(2);
        params.put("channel_uid", user.getUid());
        params.put("channel_token", user.getToken());
        new Post<UserResponse>(System.getProperty("hub.server", "https://hub.example") + "/api/v1/reg_user") {
            {
                mContent = params;
                mSuccess = new Success<UserResponse>() {
                    @Override
                    public void onSuccess(@NonNull UserResponse response) {
                        String uid = response.getUid();
                        Api.getInstance().getInfo().setHubUid(uid);
                        // The same UserInfo goes back with its uid replaced by the hub uid; on
                        // failure it goes back with the channel uid unchanged.
                        user.setUid(uid);

                        if (callback != null) {
                            callback.onUserResult(0, "", user);
                        }
                    }
                };
                mFail = new Fail() {
                    @Override
                    public void onFail(int code, String message) {
                        if (callback != null) {
                            callback.onUserResult(code, message, user);
                        }
                    }
                };
            }
        }.send();
    }

    static class LoginChecks {

        static void refreshConfig(final ResultCallback callback) {
            // A forced load always posts device_init and fetches the config, and a failure clears
            // both stores.
            ConfigStore.loadConfig(true, new ConfigCallback() {
                @Override
                public void onConfigResult(int code, String message, String sign, boolean forbidLogin, boolean forbidPay) {
                    if (callback != null) callback.onResult(code, message);
                }
            });
        }

        static void checkLogin(final boolean packIn, final ResultCallback callback) {
            // Not forced, so a cached config allowing both login and pay answers without any
            // request.
            ConfigStore.loadConfig(false, new ConfigCallback() {
                @Override
                public void onConfigResult(int code, String message, String sign, boolean forbidLogin, boolean forbidPay) {
                    if (callback != null) {
                        // Checks run in order: the load error code first, then 9006 for forbidden
                        // login, then for pack-in builds only 9007 when SignatureChecker rejects
                        // the joined signature list.
                        if (code != 0) {
                            callback.onResult(code, message);
                        } else if (forbidLogin) {
                            callback.onResult(9006, message);
                        } else {
                            if (packIn) {
                                if (!SignatureChecker.isSignatureMatch(sign)) {
                                    Lgs.e("signature error!");
                                    callback.onResult(9007, "");
                                } else {
                                    callback.onResult(0, "");
                                }
                            } else {
                                callback.onResult(0, "");
                            }
                        }
                    }
                }
            });
        }

        static void checkPayment(final ResultCallback callback) {
            ConfigStore.loadConfig(false, new ConfigCallback() {
                @Override
                public void onConfigResult(int code, String message, String sign, boolean forbidLogin, boolean forbidPay) {
                    if (code == 0) {
                        // A forbidden payment gives 9006, the same code checkLogin uses for a
                        // forbidden login.
                        if (callback != null) callback.onResult(forbidPay ? 9006 : 0, "");
                    } else {
                        if (callback != null) callback.onResult(code, message);
                    }
                }
            });
        }
    }
}
