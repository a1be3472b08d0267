/*
 * Holds a coin purchase menu: the "data" key maps to a CoinChoicesMap with an exchange rate, a
 * tips text, the coin balance, a custom choice id and a list of CoinChoiceItem entries. Both data
 * and its choices list start as empty objects rather than null, so code that reads them before
 * anything replaces them gets an empty menu instead of a NullPointerException.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class CoinChoicesEnvelope extends Envelope {

    /**
     * Starts non-null, so a new envelope can be read through data without a null check.
     */
    @Expose @SerializedName("data")
    public CoinChoicesMap data = new CoinChoicesMap();

    public static class CoinChoicesMap{
        //充值比例
        @Expose @SerializedName("exchange_rate")
        public int rate;

        //充值金额提示
        @Expose @SerializedName("recharge_tips")
        public String rateTips;

        @Expose @SerializedName("coin_balance")
        public int balance;

        @Expose @SerializedName("custom_choice_id")
        public int customChoiceId;

        public int getBalance(){
            return balance;
        }

        public void setBalance(int balance){
            this.balance = balance;
        }

        public String getRateTips(){
            return rateTips;
        }

        public void setRateTips(String rateTips){
            this.rateTips = rateTips;
        }

        public int getRate(){
            return rate;
        }

        public void setRate(int rate){
            this.rate = rate;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
         * this map.
         */
        public ArrayList<CoinChoiceItem> getChoices(){
            return choices;
        }

        public void setChoices(ArrayList<CoinChoiceItem> choices){
            this.choices = choices;
        }

        /**
         * Declared after its accessors but still initialised when the object is built, so
         * getChoices returns an empty list rather than null until setChoices replaces it.
         */
        @Expose @SerializedName("choices")
        public ArrayList<CoinChoiceItem> choices = new ArrayList<>();
    }

    /**
     * One purchasable option pairing a display label with a price and a whole number of coins.
     */
    public static class CoinChoiceItem {
        @Expose @SerializedName("label")
        public String label;

        /**
         * Price is a double while coins is an int, so the price can carry fractions that the coin
         * count cannot.
         */
        @Expose @SerializedName("price")
        public double price;

        @Expose @SerializedName("coin")
        public int coins;

        @Expose @SerializedName("choice_id")
        public int choiceId;

        public int getChoiceId(){
            return choiceId;
        }

        public void setChoiceId(int choiceId){
            this.choiceId = choiceId;
        }

        public double getPrice(){
            return price;
        }

        public void setPrice(double price){
            this.price = price;
        }

        public int getCoins(){
            return coins;
        }

        public void setCoins(int coins){
            this.coins = coins;
        }

        public String getLabel(){
            return label;
        }

        public void setLabel(String label){
            this.label = label;
        }
    }
}
