package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Consumption limit reply; an empty notice means the payment is allowed.
 */
public class ConsumeLimitEnvelope extends Envelope {

    /**
     * The reply nests its notice under "data", so it is read through getData().
     */
    @Expose @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose @SerializedName("notice")
        private String notice;

        public String getNotice() {
            return notice;
        }
    }
}
