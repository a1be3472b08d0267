/*
 * Carries a recharge order whose data object holds the order id, product name, count, price,
 * product id and notify url.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class SdkCoinRechargeOrderEnvelope extends Envelope {
  @Expose @SerializedName("data")
  public OrderDetail data = new OrderDetail();

  public static class OrderDetail {

    @Expose @SerializedName("orderid")
    public String orderId;
    @Expose @SerializedName("product_name")
    public String productName;
    @Expose @SerializedName("product_count")
    public int productCount;
    @Expose @SerializedName("product_price")
    public double productPrice;
    @Expose @SerializedName("productid")
    public int productId;
    @Expose @SerializedName("notify_url")
    public String notify_url;
  }
}
