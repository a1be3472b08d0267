package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

/**
 * Screen time reply: the minutes left to play and the notice to show. The user token is not part
 * of the reply; it records whose reply this is.
 */
public class ScreenTimeEnvelope extends Envelope {

    @Expose @SerializedName("data")
    private ScreenTimeInfo screenTimeInfo;

    /**
     * This field is not exposed, so it is neither read from nor written to the reply. Set it after
     * parsing to record whose reply this is.
     */
    private String userToken;

    public ScreenTimeInfo getScreenTimeInfo() {
        return screenTimeInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Call this after parsing; the parser leaves the token unset.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public static class ScreenTimeInfo {
        /** Minutes. */
        @Expose @SerializedName("remain_time")
        private long remainTime;

        @Expose @SerializedName("notice")
        private String notice;

        public long getRemainTime() {
            return remainTime;
        }

        public String getNotice() {
            return notice;
        }
    }
}
