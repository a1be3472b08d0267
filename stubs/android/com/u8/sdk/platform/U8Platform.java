// Stand-in for the U8 channel-aggregation platform wrapper (U8Platform): hands login, pay, logout and exit to the hub facade.
package com.u8.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuGameEventType;
import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.Utils.HubActionAdapter;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

/**
 * The MuMu channel of the U8 layer. Hub results come back on the main thread and reach the game's
 * listener with the U8 codes.
 */
public class U8Platform {
    private static final String TAG = "U8SDK";

    private static U8Platform instance;

    private final HubListener hubListener = new HubListener();
    private Activity activity;
    private U8InitListener listener;
    private boolean inited = false;
    private boolean loginRequested = false;
    private boolean realNameRegistered = false;
    private int orderSeq = 0;

    public static synchronized U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    /**
     * The hub itself was initialised by the splash before the game started, so reaching this
     * point means that succeeded. The hub listener and the plugins are set up once.
     */
    public void init(Activity activity, U8InitListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (!inited) {
            inited = true;
            Api.getInstance().register(hubListener);
            U8Action.getInstance().init();
        }
        listener.onInitResult(1, "");
    }

    public void login(Activity activity) {
        this.activity = activity;
        loginRequested = true;
        Api.getInstance().login(activity);
    }

    public void logout() {
        if (activity != null) {
            Api.getInstance().logout(activity);
        }
    }

    /**
     * Gives the order an id on the game's own PayParams, then asks the hub to pay it. PayParams
     * prices are in yuan, hub amounts in fen.
     */
    public void pay(Activity activity, PayParams params) {
        this.activity = activity;
        if (TextUtils.isEmpty(params.getOrderID())) {
            params.setOrderID(System.currentTimeMillis() + "" + (++orderSeq));
        }
        int amount = params.getPrice() * 100;
        PayInfo info = new PayInfo();
        info.setGameOrderId(params.getOrderID());
        info.setOrderPrice(amount);
        info.setActualPrice(amount);
        info.setCurrency("CNY");
        info.setGoodsId(params.getProductId());
        info.setGoodsName(params.getProductName());
        info.setGoodsCount(params.getBuyNum());
        info.setGoodsPrice(params.getBuyNum() > 1 ? amount / params.getBuyNum() : amount);
        info.setNotifyUrl(params.getPayNotifyUrl());
        info.setReserved(params.getExtension());
        Api.getInstance().pay(activity, info);
    }

    /**
     * Role events go to the MuMu SDK's game-event upload; other data types are not reported.
     */
    public void submitExtraData(UserExtraData data) {
        MuMuGameEventType type;
        switch (data.getDataType()) {
            case UserExtraData.TYPE_SELECT_SERVER:
                type = MuMuGameEventType.SELECT_SERVER;
                break;
            case UserExtraData.TYPE_CREATE_ROLE:
                type = MuMuGameEventType.CREATE_ROLE;
                break;
            case UserExtraData.TYPE_ENTER_GAME:
                type = MuMuGameEventType.ENTER_GAME;
                break;
            case UserExtraData.TYPE_LEVEL_UP:
                type = MuMuGameEventType.LEVEL_UP;
                break;
            case UserExtraData.TYPE_EXIT_GAME:
                type = MuMuGameEventType.EXIT_GAME;
                break;
            default:
                Log.w(TAG, "submitExtraData: unknown data type " + data.getDataType());
                return;
        }
        if (activity == null) {
            Log.w(TAG, "submitExtraData before init");
            return;
        }
        MuMuApi.getInstance().uploadGameEvent(activity, type, String.valueOf(data.getServerID()),
                data.getServerName(), data.getRoleID(), data.getRoleName(), data.getRoleLevel());
    }

    /**
     * Reports whether the player has registered a real name, as the answer to a query.
     */
    public void queryAntiAddiction() {
        if (listener != null) {
            listener.onRealnameResult(new URealNameInfo(realNameRegistered, true));
        }
    }

    /**
     * Records the player's real-name registration and reports a completed verification.
     */
    public boolean realNameRegister() {
        realNameRegistered = true;
        if (listener != null) {
            listener.onRealnameResult(new URealNameInfo(true, false));
        }
        return true;
    }

    /**
     * The MuMu SDK shows its own exit dialog, so the game's own (exitListener.onGameExit) is not
     * asked for; a confirmed quit finishes the game activity.
     */
    public void exitSDK(U8ExitListener exitListener) {
        if (activity != null) {
            Api.getInstance().quit(activity);
        }
    }

    private static int payCode(int hubCode) {
        switch (hubCode) {
            case 0:
                return 10;
            case 9002:
                return 33;
            case 9000:
            case 9003:
            case 9004:
            case 9006:
                return 11;
            default:
                return 34;
        }
    }

    private class HubListener extends HubActionAdapter {

        /**
         * A success that no login() asked for since the last success comes from the SDK's account
         * switch; a failed login() stays asked for, as the game still waits to log in.
         */
        @Override
        public void onLogin(int code, String msg, UserInfo user) {
            if (listener == null) {
                return;
            }
            if (code != 0) {
                Log.d(TAG, "login failed: " + code + " " + msg);
                listener.onLoginResult(5, null);
                return;
            }
            boolean requested = loginRequested;
            loginRequested = false;
            UToken token = new UToken(user.getUid(), Api.getInstance().getInfo().getChannelUid(),
                    user.getNickName(), user.getNickName(), user.getToken());
            if (requested) {
                listener.onSDKLoginSuccess();
                listener.onLoginResult(4, token);
            } else {
                listener.onSwitchAccount(token);
            }
        }

        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            if (listener != null) {
                listener.onPayResult(payCode(code), msg);
            }
        }

        @Override
        public void onLogout() {
            if (listener != null) {
                listener.onLogout();
            }
        }

        @Override
        public void onQuit(boolean quit) {
            if (quit && activity != null) {
                activity.finish();
            }
        }
    }
}
