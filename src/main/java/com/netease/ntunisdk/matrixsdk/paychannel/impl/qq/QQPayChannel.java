/*
 * Hands payment orders to the QQ wallet client through the Tencent open-pay API. channelInit
 * creates the IOpenApi once and reports success. channelPay first checks that the installed client
 * supports "pay", then asks the base class to create the server order and dispatches on the
 * channel enum. For app payment, the order's orderInfo query string is unpacked into a PayApi
 * request and executed. The caller's pay callback is kept in a field so that a result arriving
 * later through qqPayCallBack reaches it.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.qq;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;
import com.netease.ntunisdk.matrixsdk.paychannel.ICreateOrderCallBack;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.CreateOrderResEntity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * QQ钱包支付
 */
public class QQPayChannel extends ChannelBase {
    /**
     * Guards channelInit so that openApi is created only on the first call; later calls just
     * report success again.
     */
    private boolean hasInit = false;

    /**
     * Set only in channelInit, so channelInit must run before channelPay, which uses it without a
     * null check.
     */
    private IOpenApi openApi; // qq的api

    private String appId = "";

    /**
     * Replaced each time an order is created, so qqPayCallBack reports to the callback of the most
     * recent pay request.
     */
    private SDKPayCallBack payCallBack; // 支付结果的回调

    @Override
    public void channelInit(Context context, SDKInitCallBack initCallBack) {
        if (!hasInit) {
            openApi = OpenApiFactory.getInstance(context, appId);
            hasInit = true;
        }
        SdkLog.d("weixin pay init callback, code:1");
        initCallBack(context, 1, "", null, initCallBack);
    }

    /**
     * Entry point for a result delivered outside channelPay; it relays the code and message to the
     * stored callback.
     */
    public void qqPayCallBack(Context context, int code, String message) {
        payCallBack(context, code, message, payCallBack);
    }

    @Override
    public void channelPay(final Context context, final SDKChannelEnum channel, final String matrixOrderId,
                           double totalAmount, String productName, String productExtraInfo, String productClientExtraInfo,
                           SDKPayConfig sdkPayConfig, final SDKPayCallBack payCallBack, final SDKQrStatusCallBack qrStatusCallBack) {
        // The capability check runs before any order is created, so an unsupported client fails at
        // once with code 0 and no server order is made.
        if (openApi.isMobileQQSupportApi("pay")) {
            SdkLog.d("support pay");
            createMatrixOrder(context, channel, matrixOrderId, totalAmount, productName, productExtraInfo, productClientExtraInfo,
                    sdkPayConfig, payCallBack, new ICreateOrderCallBack() {
                @Override
                public void callBack(final CreateOrderResEntity orderResEntity) {
                    // Stored only once the order exists, so a failed order creation never replaces
                    // the previous callback.
                    QQPayChannel.this.payCallBack = payCallBack;
                    switch (channel) {
                        case QQAPPPAY: {
                            qqAppPay(context, orderResEntity, payCallBack);
                            break;
                        }
                        case QQQRPAY: {
                            qqQrPay(context, orderResEntity, payCallBack);
                            break;
                        }
                        default: {

                        }
                    }
                }
            });
        } else {
            SdkLog.d("不支持QQ钱包，请更新QQ");
            payCallBack(context, 0, "不支持QQ钱包，请更新QQ", payCallBack);
        }
    }

    /**
     * qq app支付
     * 
     * @param context
     * @param orderResEntity
     * @param payCallBack
     */
    private void qqAppPay(Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        // An empty or null orderInfo ends the payment with code 0 before any request is built.
        if (TextUtils.isEmpty(orderResEntity.orderInfo)) {
            payCallBack(context, 0, "支付参数错误", "", payCallBack);
            return;
        }
        PayApi api = new PayApi();
        String[] data = null;
        SdkLog.d("orderResEntity.orderInfo:" + orderResEntity.orderInfo);
        // Each "&"-separated item is split at its first "=", so "nonce=a=b" yields nonce "a=b".
        // Items without "=" and unknown names are skipped, a repeated name keeps its last value,
        // and values are used as they are, with no URL decoding.
        data = orderResEntity.orderInfo.split("&");
        for (String item : data) {
            if (item.contains("=")) {
                String name = item.substring(0, item.indexOf("="));
                String value = item.substring(item.indexOf("=") + 1);
                if ("appId".equals(name)) {
                    api.appId = value;
                } else if ("serialNumber".equals(name)) {
                    api.serialNumber = value;
                } else if ("callbackScheme".equals(name)) {
                    api.callbackScheme = value;
                } else if ("tokenId".equals(name)) {
                    api.tokenId = value;
                } else if ("pubAcc".equals(name)) {
                    api.pubAcc = value;
                } else if ("pubAccHint".equals(name)) {
                    api.pubAccHint = value;
                } else if ("nonce".equals(name)) {
                    api.nonce = value;
                } else if ("timeStamp".equals(name)) {
                    // Long.parseLong throws NumberFormatException on a non-numeric timeStamp, and
                    // nothing in this method catches it.
                    api.timeStamp = Long.parseLong(value);
                } else if ("bargainorId".equals(name)) {
                    api.bargainorId = value;
                } else if ("sig".equals(name)) {
                    api.sig = value;
                } else if ("sigType".equals(name)) {
                    api.sigType = value;
                }
            }
        }
        // execApi is called only when PayApi's own checkParams accepts the collected fields;
        // otherwise code 0 is reported.
        if (api.checkParams()) {
            openApi.execApi(api);
        } else {
            SdkLog.d("api.checkParams() false");
            payCallBack(context, 0, "支付参数检查没通过", "", payCallBack);
        }
    }

    /**
     * qq 二维码支付
     * 
     * @param context
     * @param orderResEntity
     * @param payCallBack
     */
    private void qqQrPay(Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        // 暂未实现
    }
}
