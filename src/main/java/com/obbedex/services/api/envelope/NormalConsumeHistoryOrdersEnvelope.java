/*
 * Lists past consume orders under the "data" key, each Order giving a time string, a double price,
 * a product name, an int status, an order id and a pay method.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class NormalConsumeHistoryOrdersEnvelope extends Envelope {
    public static class Order {
        @Expose
        @SerializedName("occurred_time")
        public String occurredTime;

        @Expose
        @SerializedName("order_price")
        public double orderPrice;

        @Expose @SerializedName("product_name")
        public String productName;

        @Expose @SerializedName("status")
        public int status;

        @Expose @SerializedName("orderid")
        public String orderId;

        @Expose @SerializedName("pay_method")
        public String pay_method;
    }

    /**
     * Starts as an empty list, so callers can iterate it without a null check until something
     * replaces it.
     */
    @Expose @SerializedName("data")
    public ArrayList<Order> items = new ArrayList<>();
}
