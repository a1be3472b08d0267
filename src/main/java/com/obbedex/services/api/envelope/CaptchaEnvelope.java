/*
 * Envelope subclass adding a single ticket string bound to the "ticket" key.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class CaptchaEnvelope extends Envelope {
    @Expose @SerializedName("ticket")
    public String ticket;
}
