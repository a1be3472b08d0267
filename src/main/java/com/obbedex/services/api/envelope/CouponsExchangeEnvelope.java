/*
 * Envelope subclass holding one coupon, read from the "coupon" key as a CouponsEnvelope.Item.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class CouponsExchangeEnvelope extends Envelope {
    @Expose @SerializedName("coupon")
    private CouponsEnvelope.Item info;

    public CouponsEnvelope.Item getInfo() {
        return info;
    }
}
