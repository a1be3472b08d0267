// Stand-in for the U8 channel-aggregation core's exit listener (U8ExitListener).
package com.u8.sdk.platform;

public interface U8ExitListener {
    /**
     * The channel has no exit dialog of its own: the game shows its own.
     */
    void onGameExit();
}
