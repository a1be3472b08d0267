package com.netease.yofun.network.data;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Reply of device_init: the device id sent as a header afterwards, and the key requests are
 * signed with.
 */
public class DeviceResponse extends Response {
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("device_key")
    @Expose
    private String deviceKey;

    /**
     * The public no-argument constructor is the one JsonMapper uses.
     */
    public DeviceResponse() {

    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
