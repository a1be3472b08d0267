// Stand-in for the QQ wallet SDK's IOpenApi (the link to the QQ app).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** false when QQ is not installed or cannot do that api. */
    boolean isMobileQQSupportApi(String api);

    /** Hands the payment to QQ; false when QQ is not installed. */
    boolean execApi(PayApi api);

    /** Hands QQ's answer carried by the intent to the listener; false when there is none. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
