package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Describes coin recharge choices: data holds the coin balance, an integer exchange rate, recharge
 * tips and a list of choices, each pairing a double price with a label and an int coin amount.
 */
public class WalletCoinChoiceLevelEnvelope extends Envelope {

    @Expose @SerializedName("data")
    private LevelData data;

    public static class LevelDataDetail {
      @Expose @SerializedName("price")
      private double price;
      @Expose @SerializedName("label")
      private String label;
      @Expose @SerializedName("coin")
      private int coin;
    }

    public static class LevelData {
      @Expose @SerializedName("coin_balance")
      private int coinBalance;
      @Expose @SerializedName("exchange_rate")
      private int exchangeRate;
      @Expose @SerializedName("recharge_tips")
      private String rechargeTips;
      /**
       * Has no initializer, so choices stays null unless it is filled.
       */
      @Expose @SerializedName("choices")
      private ArrayList<LevelDataDetail> choices;
    }
}
