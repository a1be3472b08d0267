package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * Fields every server reply carries: the result code (0 is success), its message, and the url of
 * the verify page that code 3001 asks for.
 */
public class Envelope implements Serializable {

    @Expose @SerializedName("code")
    private int code;

    @Expose @SerializedName("msg")
    private String msg;

    @Expose @SerializedName("url")
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only code 0 is success. 3001 and every other code are failures, and NetworkCallback routes
     * them to onFailure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
