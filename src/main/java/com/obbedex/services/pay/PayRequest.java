/*
 * Holds the data for one payment: the params read from the launching Intent, the login captured
 * when the request is built, an optional coupon order, and the queryEnabled flag. PayQrFragment
 * sets that flag before paying and clears it on cancel. Params fills its order, product, price,
 * callback, custom-data, server and role fields from Intent extras. The constructor then
 * overwrites the device and app credentials with values from DataManager.
 */
package com.obbedex.services.pay;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.DeviceInfo;
import com.obbedex.services.data.bean.LoginInfo;

public class PayRequest {

    private Params params;
    private LoginInfo loginInfo;
    /**
     * Package-private so PayQrFragment can set it directly; it is false until a payment starts.
     */
    boolean queryEnabled;   // 控制支付状态是否可以被查询
    /**
     * Stays null until setOrder is called; PayQrFragment reads the coupon id and deducted price
     * from it.
     */
    private CouponsChoiceEnvelope.Order order = null;

    /**
     * Device id and key, app id and key are always taken from DataManager here, overwriting
     * anything in params; device id and key become null when no device info is loaded.
     */
    private PayRequest(Params params) {
        this.params = params;
        DeviceInfo deviceInfo = DataManager.getInstance().getDeviceInfo();
        this.params.deviceId = deviceInfo != null ? deviceInfo.deviceId : null;
        this.params.deviceKey = deviceInfo != null ? deviceInfo.deviceKey : null;
        this.params.appId = DataManager.getAppId();
        this.params.appKey = DataManager.getAppKey();
        // The login is captured once, when the request is constructed.
        this.loginInfo = DataManager.getInstance().getCurrentLogin();
        this.queryEnabled = false;
    }

    public PayRequest(Intent intent) {
        this(new Params().fromIntent(intent));
    }

    public Params getParams() {
        return params;
    }

    public boolean isParamsValid() {
        // A request without params counts as invalid.
        return params != null ? params.isValid() : false;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Nullable
    CouponsChoiceEnvelope.Order getOrder() {
        return order;
    }

    void setOrder(CouponsChoiceEnvelope.Order order) {
        this.order = order;
    }

    void resetQueryEnabled() {
        this.queryEnabled = false;
    }

    public static class Params {
        public String orderId;
        public String productId;
        public String productName;
        public String price;
        public String callbackUrl;
        public String customData;
        public String serverId;
        public String roleId;
        public String deviceId;
        public String deviceKey;
        public String appId;
        public String appKey;

        /**
         * A missing extra leaves its field null; device and app fields are never read from the
         * Intent.
         */
        Params fromIntent(Intent intent) {
            orderId = intent.getStringExtra("app_order_id");
            productId = intent.getStringExtra("product_id");
            productName = intent.getStringExtra("product_name");
            price = intent.getStringExtra("price");
            callbackUrl = intent.getStringExtra("callback_url");
            customData = intent.getStringExtra("custom_data");
            serverId = intent.getStringExtra("server_id");
            roleId = intent.getStringExtra("role_id");
            return this;
        }

        /**
         * Only orderId, productId, productName, price and callbackUrl are required; customData,
         * serverId and roleId may be empty. Example: a price of "" makes this false.
         */
        boolean isValid() {
            return !anyBlank(orderId, productId, productName, price, callbackUrl) ;
        }

        private boolean anyBlank(String... strings) {
            // A null varargs array counts as blank; otherwise any null or empty string makes the
            // result true.
            if (strings == null) return true;
            for (String str : strings) {
                if(TextUtils.isEmpty(str)) return true;
            }
            return false;
        }
    }
}
