// Stand-in for the U8 channel-aggregation core's entry point (U8SDK): this build's channel.
package com.u8.sdk;

public class U8SDK {
    /**
     * This build is the MuMu one; the number follows the game's ChannelID numbering (MUMU = 8).
     */
    private static final int CHANNEL = 8;

    private static U8SDK instance;

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public int getCurrChannel() {
        return CHANNEL;
    }
}
