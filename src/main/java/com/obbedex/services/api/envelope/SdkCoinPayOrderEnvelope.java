/*
 * Carries a pay order reply with an order id in two places, at the top level and inside data, plus
 * remainChance and errorCount; nothing here keeps the two ids equal.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class SdkCoinPayOrderEnvelope extends Envelope {

  @Expose @SerializedName("data")
  public OrderDetail data;

  @Expose @SerializedName("orderid")
  public String orderId;
  @Expose @SerializedName("remain_chance")
  public int remainChance;
  @Expose @SerializedName("error_count")
  public int errorCount;

  public static class OrderDetail {
    @Expose @SerializedName("orderid")
    public String orderId;
  }
}
