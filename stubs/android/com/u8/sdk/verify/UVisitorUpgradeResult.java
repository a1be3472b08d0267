// Stand-in for the U8 channel-aggregation core's visitor-upgrade result; this channel has no visitors, so none is made.
package com.u8.sdk.verify;

public class UVisitorUpgradeResult {
    private String channelUserID;
    private String channelUserName;

    public String getChannelUserID() {
        return channelUserID;
    }

    public String getChannelUserName() {
        return channelUserName;
    }
}
