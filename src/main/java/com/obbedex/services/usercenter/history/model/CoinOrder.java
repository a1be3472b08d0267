/*
 * Holds one coin order record as plain public fields, each tied to a wire key by its
 * SerializedName annotation, for example orderId to "orderid".
 */
package com.obbedex.services.usercenter.history.model;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class CoinOrder {

    @Expose
    @SerializedName("orderid")
    public String orderId;

    @Expose
    @SerializedName("order_type")
    public int orderType;

    @Expose
    @SerializedName("product_name")
    public String productName;
    
    @Expose
    @SerializedName("order_pay_type")
    public int orderPayType;

    @Expose
    @SerializedName("coin")
    public int coin;

    @Expose
    @SerializedName("occurred_time")
    public String occurredTime;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("pay_method")
    public String payMethod;

    /**
     * The price is a double, while the coin amount above is a whole int.
     */
    @Expose
    @SerializedName("order_price")
    public double orderPrice;
}
