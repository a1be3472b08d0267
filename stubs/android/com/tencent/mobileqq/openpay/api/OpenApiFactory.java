// Stand-in for the QQ wallet SDK's OpenApiFactory (billing): QQ is not installed and nothing is paid unless a test says so.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static volatile boolean installed = false;
    private static volatile boolean paid = false;
    // The payment QQ is working on; its answer comes back through handleIntent.
    private static PayApi pending;

    /** For tests: whether QQ is installed. */
    public static void setAppInstalled(boolean installed) {
        OpenApiFactory.installed = installed;
    }

    /** For tests: whether the payments that follow are made. */
    public static void setPaid(boolean paid) {
        OpenApiFactory.paid = paid;
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new Api();
    }

    private static class Api implements IOpenApi {
        @Override
        public boolean isMobileQQSupportApi(String api) {
            return installed && "pay".equals(api);
        }

        @Override
        public boolean execApi(PayApi api) {
            if (!installed) {
                return false;
            }
            synchronized (OpenApiFactory.class) {
                pending = api;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            PayApi api;
            synchronized (OpenApiFactory.class) {
                api = pending;
                pending = null;
            }
            if (intent == null || api == null) {
                return false;
            }
            PayResponse response = new PayResponse();
            // 0 paid; -1 the user went back without paying
            response.retCode = paid ? 0 : -1;
            listener.onOpenResponse(response);
            return true;
        }
    }
}
