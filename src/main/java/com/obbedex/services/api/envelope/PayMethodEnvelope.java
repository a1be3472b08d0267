/*
 * Describes the payment methods on offer: a list of PayMethod entries, the key of the default
 * method, a recharge activity flag and the coin balance. Each PayMethod has an enabled flag, a
 * key, a name, and an optional label and reason. The KEY_ constants name seven method keys, and
 * SUPPORTED_PAY_METHOD lists five of them, leaving out both QQ keys.
 */
package com.obbedex.services.api.envelope;

import android.support.annotation.Nullable;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayMethodEnvelope extends Envelope {

    /**
     * Has no initial value, so it may be null and should be checked before iterating.
     */
    @Expose @SerializedName("items")
    public ArrayList<PayMethod> items;

    /**
     * Holds a key string that can be matched against PayMethod.key and the KEY_ constants.
     */
    @Expose @SerializedName("default_method_key")
    public String defaultChoice;

    @Expose @SerializedName("has_recharge_activity")
    public boolean hasRechargeActivity;

    @Expose @SerializedName("coin_balance")
    public int coinBalance;

    public static class PayMethod {
        @Expose @SerializedName("enabled")
        public boolean enabled;

        @Expose @SerializedName("key")
        public String key;

        @Expose @SerializedName("name")
        public String name;

        /**
         * Marked Nullable, so check it before display.
         */
        @Expose @SerializedName("label")
        @Nullable
        public String label;

        @Expose @SerializedName("reason")
        @Nullable
        public String reason;

        public static final String KEY_QQ_APP = "payment_qq_app";
        public static final String KEY_QQ_QR_CODE = "payment_qq_qrcoe";
        public static final String KEY_WEIXIN_QR_CODE = "payment_weixin_qrcode";
        public static final String KEY_WEIXIN_H5 = "payment_weixin_h5";
        public static final String KEY_ALIPAY_APP = "payment_alipay_app";
        public static final String KEY_ALIPAY_QRCODE = "payment_alipay_qrcode";
        public static final String KEY_SDK_COIN = "payment_sdk_coin";

        /**
         * Arrays.asList gives a fixed-size list, so add or remove throws
         * UnsupportedOperationException. A contains check compares keys with equals, so a key must
         * match exactly, including case, to count as supported.
         */
        public static final List<String> SUPPORTED_PAY_METHOD = Arrays.asList(
                KEY_ALIPAY_APP, KEY_ALIPAY_QRCODE, KEY_WEIXIN_QR_CODE,
                KEY_WEIXIN_H5,KEY_SDK_COIN
        );
    }

}
