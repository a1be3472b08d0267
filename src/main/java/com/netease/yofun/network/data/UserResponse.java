package com.netease.yofun.network.data;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Reply of reg_user: the hub's own uid for the channel account.
 */
public class UserResponse extends Response {
    @SerializedName("uid")
    @Expose
    private String uid;

    /**
     * Keep public and without arguments for JsonMapper.
     */
    public UserResponse() {

    }

    public String getUid() {
        return uid;
    }
}
