/*
 * Receives the QQ wallet payment result and hands it to the QQ pay channel. When created, the
 * activity builds an IOpenApi for its app id. It passes its launch intent, and any later intent,
 * to handleIntent with itself as the listener. The library then calls onOpenResponse, which turns
 * a PayResponse into a status code and message for QQPayChannel.qqPayCallBack.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayCallBackActivity extends Activity implements IOpenApiListener{
    private IOpenApi openApi;
    private String appId = "YOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onNewIntent, which reuses this instance for later intents.
        openApi = OpenApiFactory.getInstance(this, appId);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns this result rather than the launch
        // intent.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // Null or non-pay responses send no callback, but the activity still finishes below.
        if (baseResponse != null && baseResponse instanceof PayResponse) {
            PayResponse payResponse = (PayResponse)baseResponse;
            int retCode = payResponse.retCode;
            SdkLog.d("payResponse retCode:" + retCode);
            // Success sends status 1, a retCode of -1 sends 3 and any other retCode sends 0, each
            // with a fixed message; for example, retCode -2 yields 0.
            if (payResponse.isSuccess()) {
                // 支付成功
                String message =
                        " transactionId:" + payResponse.transactionId + " payTime:" + payResponse.payTime + " callbackUrl:"
                                + payResponse.callbackUrl + " totalFee:" + payResponse.totalFee + " spData:" + payResponse.spData;
                SdkLog.d("payResponse message:" + message);
                ((QQPayChannel)ChannelFactory.createChannel(SDKChannelEnum.QQAPPPAY)).qqPayCallBack(QQPayCallBackActivity.this, 1, "支付成功");
            } else {
                if (-1 == retCode) {
                    // 当retCode = -1,表示用户取消支付
                    ((QQPayChannel)ChannelFactory.createChannel(SDKChannelEnum.QQAPPPAY)).qqPayCallBack(QQPayCallBackActivity.this, 3, "用户取消支付");
                } else {
                    // 其它retCode按支付失败处理
                    ((QQPayChannel)ChannelFactory.createChannel(SDKChannelEnum.QQAPPPAY)).qqPayCallBack(QQPayCallBackActivity.this, 0, "支付失败");
                }
            }
        }
        // Runs for every response, so the activity closes once the result is handled.
        finish();
    }

}
