package com.netease.yofun.network.data;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * The forbidden block of game/config: true means the hub forbids login or payment.
 */
public class ForbiddenResponse extends Response {
    @SerializedName("login")
    @Expose
    private boolean login;

    @SerializedName("payment")
    @Expose
    private boolean payment;

    public ForbiddenResponse() {

    }

    public boolean isLogin() {
        return login;
    }

    public boolean isPayment() {
        return payment;
    }
}
