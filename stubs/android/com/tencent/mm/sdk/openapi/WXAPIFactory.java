// Stand-in for the WeChat SDK's WXAPIFactory (billing): WeChat is not installed and nothing is paid unless a test says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean installed = false;
    private static volatile boolean paid = false;
    // The pay request the WeChat app is working on; its answer comes back through handleIntent.
    private static PayReq pending;

    /** For tests: whether the WeChat app is installed. */
    public static void setAppInstalled(boolean installed) {
        WXAPIFactory.installed = installed;
    }

    /** For tests: whether the payments that follow are made. */
    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static class Api implements IWXAPI {
        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed || !(req instanceof PayReq)) {
                return false;
            }
            synchronized (WXAPIFactory.class) {
                pending = (PayReq) req;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            PayReq req;
            synchronized (WXAPIFactory.class) {
                req = pending;
                pending = null;
            }
            if (intent == null || req == null) {
                return false;
            }
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return 5;
                }
            };
            // 0 paid; -2 the user went back without paying
            resp.errCode = paid ? 0 : -2;
            resp.errStr = paid ? "" : "unpaid";
            handler.onResp(resp);
            return true;
        }
    }
}
