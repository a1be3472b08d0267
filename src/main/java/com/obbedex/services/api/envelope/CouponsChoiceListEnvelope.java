/*
 * Carries the coupons on offer as CouponsEnvelope.Item entries, together with Reason entries that
 * each pair a coupon id with a reason text. Neither list has an initial value and both getters are
 * marked Nullable, so either may be null and callers must check before iterating.
 */
package com.obbedex.services.api.envelope;

import android.support.annotation.Nullable;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class CouponsChoiceListEnvelope extends Envelope {

    @Expose
    @SerializedName("coupons")
    private ArrayList<CouponsEnvelope.Item> coupons;

    @Expose
    @SerializedName("unusable_reasons")
    private ArrayList<Reason> reasons;

    public void setCoupons(ArrayList<CouponsEnvelope.Item> coupons) {
        this.coupons = coupons;
    }

    @Nullable
    public ArrayList<CouponsEnvelope.Item> getCoupons() {
        return coupons;
    }

    public void setReasons(ArrayList<Reason> reasons) {
        this.reasons = reasons;
    }

    @Nullable
    public ArrayList<Reason> getReasons() {
        return reasons;
    }

    /**
     * Ties to a coupon only through couponId, which uses the same user_coupon_id key as the id of
     * CouponsEnvelope.Item, so the two can be matched by equal strings.
     */
    public static class Reason {
        @Expose @SerializedName("user_coupon_id")
        private String couponId;

        @Expose @SerializedName("reason")
        private String reason;

        public void setReason(String reason){
            this.reason = reason;
        }

        public void setCouponId(String couponId){
            this.couponId = couponId;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getReason() {
            return reason;
        }
    }

}
