// Stand-in for the U8 channel-aggregation core's protocol-dialog listener.
package com.u8.sdk.permission;

public interface IProtocolListener {
    void onAgreed();
}
