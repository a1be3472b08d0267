/*
 * Receives the WeChat payment result and forwards it to the WeChat pay channel. The activity
 * creates an IWXAPI for its app id and passes its launch intent, and any later intent, to
 * handleIntent with itself as the handler. The library reports back through onResp, which turns
 * pay results into a status code plus the response's errStr for
 * WeixinPayChannel.weixinPayCallBack.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WeixinPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    private String appId = "YOUR_WEIXIN_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent matches the result being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SdkLog.d("onPayFinish, errCode = " + resp.errCode);

        // 5: 支付结果类型
        if (resp.getType() == 5) {
            // errCode 0 gives status 1, -2 (user cancelled) gives 3 and any other code gives 0,
            // the same codes the QQ callback uses.
            if (resp.errCode == 0) {
                ((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(
                        WeixinPayEntryActivity.this, 1, resp.errStr);
            } else {
                if (-2 == resp.errCode) {
                    ((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(
                            WeixinPayEntryActivity.this, 3, resp.errStr);
                } else {
                    ((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(
                            WeixinPayEntryActivity.this, 0, resp.errStr);
                }
            }
        }
           
        // Runs for every response type, not only pay results, so the activity always closes.
        finish();
    }
}
