/*
 * Response subtype for channel config: the channel app id and key, a list of package signatures
 * and a ForbiddenResponse. Each field carries the key it maps to under SerializedName and is
 * marked with Expose.
 */
package com.netease.yofun.network.data;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class ConfigResponse extends Response {
    @SerializedName("channel_app_id")
    @Expose
    private String appId;

    @SerializedName("channel_app_key")
    @Expose
    private String appKey;

    @SerializedName("pkg_sign")
    @Expose
    private ArrayList<String> pkgSign;

    @SerializedName("forbidden")
    @Expose
    private ForbiddenResponse forbidden;

    public ConfigResponse() {

    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public ForbiddenResponse getForbidden() {
        return forbidden;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this response's data.
     */
    public ArrayList<String> getPkgSign() {
        return pkgSign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setForbidden(ForbiddenResponse forbidden) {
        this.forbidden = forbidden;
    }

    public void setPkgSign(ArrayList<String> pkgSign) {
        this.pkgSign = pkgSign;
    }
}
