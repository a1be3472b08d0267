/*
 * Envelope subclass with two int counters and a ticket string, each tied to its key by
 * SerializedName and marked with Expose.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class CheckPayPasswordEnvelope extends Envelope {
    @Expose @SerializedName("remain_chance")
    public int remainChance;

    @Expose @SerializedName("error_count")
    public int errorCount;

    @Expose @SerializedName("ticket")
    public String ticket;
}
