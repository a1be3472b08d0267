/*
 * Groups a user's coupons into unused, expired and used lists under the "coupons" key, each entry
 * a CouponsEnvelope.Item. getCoupons flattens the three lists into one new list in the fixed order
 * unused, expired, used, and skips the whole map or any single list that is null. Item offers
 * getters only and adds two small conversions: isMobileOnly turns an int flag into a boolean, and
 * getUsableChannel maps null to an empty string.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class CouponsEnvelope extends Envelope {

    @Expose @SerializedName("coupons")
    public CouponMaps coupons;

    public void setCoupons(CouponMaps coupons){
        this.coupons = coupons;
    }

    /**
     * Builds a fresh list on every call, so adding to or removing from the result leaves the
     * stored lists unchanged, while the Item objects themselves are shared, not copied. Example: 2
     * unused, 1 expired and a null used list give a 3-element list with the unused items first.
     */
    public ArrayList<Item> getCoupons(){
        ArrayList<Item> c = new ArrayList<>();
        // A null map yields an empty list, never null, so callers can iterate the result directly.
        if (coupons != null){
            if (coupons.getUnused() != null){
                c.addAll(coupons.getUnused());
            }

            if (coupons.getExpired() != null){
                c.addAll(coupons.getExpired());
            }

            if (coupons.getUsed() != null){
                c.addAll(coupons.getUsed());
            }
        }

        return c;
    }

    /**
     * The three keys are upper-case status names, unlike the lower-case keys elsewhere, so
     * renaming them would break the match.
     */
    public static class CouponMaps{
        @Expose @SerializedName("UNUSED")
        public ArrayList<Item> unused;

        @Expose @SerializedName("EXPIRED")
        public ArrayList<Item> expired;

        @Expose @SerializedName("USED")
        public ArrayList<Item> used;

        public ArrayList<Item> getUnused() {
            return unused;
        }

        public ArrayList<Item> getExpired() {
            return expired;
        }

        public ArrayList<Item> getUsed(){
            return used;
        }

        public void setUnused(ArrayList<Item> unused){
            this.unused = unused;
        }

        public void setExpired(ArrayList<Item> expired){
            this.expired = expired;
        }

        public void setUsed(ArrayList<Item> used){
            this.used = used;
        }
    }

    /**
     * Also reused by CouponsChoiceListEnvelope and CouponsExchangeEnvelope, so changing a key here
     * changes how all three read coupons.
     */
    public static class Item {
        @Expose @SerializedName("user_coupon_id")
        private String id;

        @Expose @SerializedName("issue_name")
        private String title;

        @Expose @SerializedName("minimum_charges")
        private int minimumCharges;

        @Expose @SerializedName("begin_use_time")
        private long beginUseTime;

        @Expose @SerializedName("expired_time")
        private long expiredTime;

        @Expose @SerializedName("use_time")
        private long useTime;

        @Expose @SerializedName("usable_game")
        private String usableGame;

        @Expose @SerializedName("coupon_type_desc")
        private String typeDesc;

        @Expose @SerializedName("show_redot")
        private int showRedot;

        @Expose @SerializedName("mobile_only")
        private int mobileOnly;

        @Expose @SerializedName("par_value")
        private int value;

        @Expose @SerializedName("usable_channel")
        private String usableChannel;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public int getMinimumCharges() {
            return minimumCharges;
        }

        public long getBeginUseTime() {
            return beginUseTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public String getUsableGame() {
            return usableGame;
        }

        /**
         * Only the value 1 counts as true; 0, 2 or any other number gives false.
         */
        public boolean isMobileOnly() {
            return mobileOnly == 1;
        }

        public String getUsableChannel() {
            // Null becomes an empty string, so callers can compare or display the channel without
            // a null check.
            return usableChannel == null ? "" : usableChannel;
        }

        public String getTypeDesc(){
            return typeDesc;
        }

        public int getShowRedot(){
            return showRedot;
        }

        public long getUseTime(){
            return useTime;
        }
    }
}
