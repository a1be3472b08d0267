/*
 * Carries wallet settings for two entries, coin and coupon, each described by the same
 * WalletConfigItemDetail with enabled and selected flags and an unread count.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class WalletConfigEnvelope extends Envelope {
  @Expose @SerializedName("data")
  public DataDetail data;

  public static class DataDetail {
    @Expose @SerializedName("coin")
    public WalletConfigItemDetail coin;
    @Expose @SerializedName("coupon")
    public WalletConfigItemDetail coupon;
  }

  public static class WalletConfigItemDetail {
    @Expose @SerializedName("enabled")
    public boolean enabled;
    /**
     * The key is spelled seleted, and matching depends on that spelling, not on the field name
     * isSelected.
     */
    @Expose @SerializedName("seleted")
    public boolean isSelected;
    @Expose @SerializedName("unread_count")
    public int unReadCount;
  }
}
