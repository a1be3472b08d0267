/*
 * Carries a pay order result whose data object holds the order id and an integer status; data
 * stays null until it is set.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class SdkCoinPayOrderResultEnvelope extends Envelope {

  @Expose @SerializedName("data")
  public OrderDetail data;

  public static class OrderDetail {

    @Expose @SerializedName("orderid")
    public String orderId;

    @Expose @SerializedName("status")
    public int status;
  }
}
