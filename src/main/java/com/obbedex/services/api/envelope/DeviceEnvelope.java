package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Device init reply: the id and key the server issued for this device.
 */
public class DeviceEnvelope extends Envelope {

    /**
     * Both values come from the server; this class has no setters and only carries them.
     */
    @Expose @SerializedName("device_id")
    private String deviceId;

    @Expose @SerializedName("device_key")
    private String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
