/*
 * Declares the two operations a payment channel provides: an init step that reports to
 * SDKInitCallBack, and a pay step that takes the app order id, price, currency, product and
 * SDKPayConfig and reports through SDKPayCallBack and SDKQrStatusCallBack.
 */
package com.netease.ntunisdk.matrixsdk.paychannel;

import android.content.Context;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;

public interface IChannel {

    //初始化
    void channelInit(Context context, SDKInitCallBack initCallBack);

    //支付
    void channelPay(Context context, SDKChannelEnum sdkce, String appOrderId, double orderPrice, String orderCurrency, String productId, String productName,
                                        SDKPayConfig payConfig, SDKPayCallBack payCallBack, SDKQrStatusCallBack qrStatusCallBack);

}
