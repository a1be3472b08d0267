/*
 * Serializable holder pairing a device id with its key; both are public fields filled by the
 * constructor.
 */
package com.obbedex.services.data.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String deviceId;
    public String deviceKey;

    public DeviceInfo(String id, String key) {
        this.deviceId = id;
        this.deviceKey = key;
    }
}
