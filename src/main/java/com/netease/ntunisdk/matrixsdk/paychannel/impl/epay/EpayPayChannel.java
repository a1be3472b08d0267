/*
 * Declares an Epay payment channel as a subclass of ChannelBase that overrides its init and pay
 * hooks. Both bodies are empty, so calls return at once without touching the context, the order
 * data or any of the init, pay or QR status callbacks.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.epay;

import android.content.Context;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;

public class EpayPayChannel extends ChannelBase {

    @Override
    public void channelInit(Context context, SDKInitCallBack sdkInitCallBack) {

    }

    @Override
    public void channelPay(Context context, SDKChannelEnum channel, String matrixOrderId, double totalAmount,
            String productName, String productExtraInfo, String productClientExtraInfo, SDKPayConfig sdkPayConfig,
            SDKPayCallBack payCallBack, SDKQrStatusCallBack qrStatusCallBack) {

    }

}
