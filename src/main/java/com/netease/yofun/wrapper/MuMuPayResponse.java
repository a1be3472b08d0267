package com.netease.yofun.wrapper;

import com.netease.yofun.network.data.Response;
import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Reply of the hub's create-order call: the order the MuMu payment is opened with. The actual
 * price is in fen.
 */
public class MuMuPayResponse extends Response {
    @SerializedName("app_order_id")
    @Expose
    private String appOrderId;

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("product_name")
    @Expose
    private String productName;

    /**
     * A double, so the reply's number is taken whether it is written as an integer or not.
     */
    @SerializedName("actual_price")
    @Expose
    private double actualPrice;

    @SerializedName("callback_url")
    @Expose
    private String callbackUrl;

    /**
     * The public no-argument constructor is needed for JsonMapper.
     */
    public MuMuPayResponse() {

    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
