// Stand-in for the U8 channel-aggregation core's real-name result (URealNameInfo).
package com.u8.sdk.verify;

public class URealNameInfo {
    private final boolean realname;
    private final boolean typeQuery;

    /**
     * @param realname  whether the player has registered a real name
     * @param typeQuery true for the answer to a query, false for a verification just completed
     */
    public URealNameInfo(boolean realname, boolean typeQuery) {
        this.realname = realname;
        this.typeQuery = typeQuery;
    }

    public boolean isRealname() {
        return realname;
    }

    public boolean isTypeQuery() {
        return typeQuery;
    }
}
