// Stand-in for the WeChat SDK's IWXAPI (the link to the WeChat app).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** false when the WeChat app is not installed. */
    boolean sendReq(BaseReq req);

    /** Hands the WeChat app's answer carried by the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
