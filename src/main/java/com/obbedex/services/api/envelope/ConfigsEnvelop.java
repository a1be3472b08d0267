package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * Config response; config stays null when the key is absent.
 */
public class ConfigsEnvelop extends Envelope {
    /**
     * Interval sent by the server; its unit is not stated here.
     */
    @Expose @SerializedName("online_interval")
    public int onlineInterval;

    @Expose @SerializedName("config")
    public Config config;

    public static class Config implements Serializable {
        @Expose @SerializedName("contacts")
        public String contacts;
    }
}
