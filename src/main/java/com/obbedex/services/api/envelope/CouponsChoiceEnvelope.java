/*
 * Holds the coupon chosen for an order: an Order with coupon id and name, order price, deduction,
 * should-pay amount and coupon par value, plus a count of usable coupons. The envelope itself
 * offers only getters, and getOrderInfo is marked Nullable, so callers must check the order before
 * reading it. Order is Serializable, and its hasUsableCoupon flag is not bound to any key, so it
 * reads false until setHasUsableCoupon is called.
 */
package com.obbedex.services.api.envelope;

import android.support.annotation.Nullable;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.io.Serializable;

public class CouponsChoiceEnvelope extends Envelope {

    @Expose @SerializedName("order_info")
    private Order orderInfo;

    @Expose @SerializedName("usable_coupon_cnt")
    private int usableCount;

    /**
     * Null when no order object has been set, which the annotation flags for callers and lint
     * checks.
     */
    @Nullable
    public Order getOrderInfo() {
        return orderInfo;
    }

    public int getUsableCount() {
        return usableCount;
    }

    /**
     * All money-like values here are ints, unlike the double prices in other envelopes, so no
     * fractional amount can be held.
     */
    public static class Order implements Serializable {
        @Expose @SerializedName("user_coupon_id")
        private String couponId;

        @Expose @SerializedName("order_price")
        private int orderPrice;

        @Expose @SerializedName("coupon_name")
        private String couponName;

        @Expose @SerializedName("coupon_rebate")
        private int deductPrice;

        @Expose @SerializedName("should_pay")
        private int shouldPay;

        @Expose @SerializedName("coupon_par")
        private int couponPar;

        /**
         * The only field without Expose or SerializedName, so it is a local flag, not part of the
         * keyed data.
         */
        private boolean hasUsableCoupon = false;

        public int getOrderPrice(){
            return orderPrice;
        }

        public void setOrderPrice(int orderPrice){
            this.orderPrice = orderPrice;
        }

        public String getCouponName(){
            return couponName;
        }

        public void setCouponName(String couponName){
            this.couponName = couponName;
        }

        public void setDeductPrice(int deductPrice){
            this.deductPrice = deductPrice;
        }

        public void setShouldPay(int shouldPay){
            this.shouldPay = shouldPay;
        }

        public void setCouponId(String couponId){
            this.couponId = couponId;
        }

        public void setHasUsableCoupon(boolean hasUsableCoupon){
            this.hasUsableCoupon = hasUsableCoupon;
        }

        public void setCouponPar(int couponPar){
            this.couponPar = couponPar;
        }

        public int getDeductPrice() {
            return deductPrice;
        }

        public int getShouldPay() {
            return shouldPay;
        }

        public String getCouponId() {
            return couponId;
        }

        /**
         * Named without a get or is prefix, so code that looks up bean-style accessors by name
         * will not find this flag.
         */
        public boolean hasUsableCoupon() {
            return hasUsableCoupon;
        }

        public int getCouponPar() {
            return couponPar;
        }
    }
}
