// Stand-in for the WeChat SDK's BaseResp (the WeChat app's answer to a request).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** 5 is a pay answer. */
    public abstract int getType();
}
