/*
 * Envelope subclass whose "data" key holds a DataDetail with one int ttl; data stays null until it
 * is assigned.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class HeartBeatResultEnvelope extends Envelope {
    @Expose @SerializedName("data")
    public DataDetail data;

    public static class DataDetail {
        @Expose @SerializedName("ttl")
        public int ttl;
    }
}
