/*
 * Holds a list of coin order records read from the data key; each Order carries the id, type,
 * product name, coin amount, status, time and pay method named in its SerializedName keys.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class SdkCoinHistoryOrdersEnvelope extends Envelope {
  @Expose @SerializedName("data")
  public ArrayList<Order> items = new ArrayList<>();

  public static class Order {
    @Expose @SerializedName("orderid")
    public String orderId;
    @Expose @SerializedName("order_type")
    public int orderType;
    @Expose @SerializedName("product_name")
    public String productName;
    @Expose @SerializedName("coin")
    public int coin;
    @Expose @SerializedName("status")
    public int status;
    @Expose @SerializedName("occurred_time")
    public String occurredTime;
    @Expose @SerializedName("pay_method")
    public String pay_method;
  }
}
