/*
 * Runs three payment flows through the WeChat SDK after the base class creates a server order. App
 * payment builds a PayReq from the order's query string. QR payment either renders orderInfo as a
 * bitmap or returns it to the caller for status polling. H5 payment opens orderInfo as a URL.
 * channelInit must run first, because it creates the IWXAPI that app payment uses. The H5 flow
 * spans two calls: weixinH5Pay saves the context and order and shows a WebView dialog, and
 * onResume later dismisses the dialog and queries the order to turn its status into the final
 * result. Result codes used here are 1 success, 0 failure or timeout, 2 unknown, 3 cancel and 4 QR
 * info.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obbedex.services.core.MPayPluginHelper;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.base.utils.ImageUtils;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;
import com.netease.ntunisdk.matrixsdk.paychannel.ICreateOrderCallBack;
import com.netease.ntunisdk.matrixsdk.paychannel.IQueryOrderCallBack;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.CreateOrderResEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.QueryOrderResEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.ui.WebViewDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WeixinPayChannel extends ChannelBase {
    /**
     * Keeps the IWXAPI from being created twice; each later channelInit call only reports success.
     */
    private boolean hasInit = false;

    private IWXAPI api; // 微信的api

    private String appId = "YOUR_WEIXIN_APP_ID";

    /**
     * Replaced each time an order is created. Both weixinPayCallBack and the H5 status check in
     * onResume report to this field, so they reach the latest request.
     */
    private SDKPayCallBack payCallBack; // 支付结果的回调
    
    /**
     * Saved by weixinH5Pay so that onResume can query this order and report with the matching
     * context.
     */
    private CreateOrderResEntity mOrderResEntity;
    
    private Context mContext;
    /**
     * Non-null only while an H5 payment is pending. onResume treats it as the signal to check the
     * order, and clears it so the check runs once.
     */
    private WebViewDialog mH5Dialog;

    @Override
    public void channelInit(Context context, SDKInitCallBack initCallBack) {
        if (!hasInit) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
            hasInit = true;
        }
        SdkLog.d("weixin pay init callback, code:1");
        initCallBack(context, 1, "", null, initCallBack);
    }

    /**
     * Relays a result that arrives outside channelPay to the callback stored by the latest order.
     */
    public void weixinPayCallBack(Context context, int code, String message) {
        payCallBack(context, code, message, payCallBack);
    }

    @Override
    public void channelPay(final Context context, final SDKChannelEnum channel, final String matrixOrderId,
                           double totalAmount, String productName, String productExtraInfo, String productClientExtraInfo,
                           SDKPayConfig sdkPayConfig, final SDKPayCallBack payCallBack, final SDKQrStatusCallBack qrStatusCallBack) {
        createMatrixOrder(context, channel, matrixOrderId, totalAmount, productName, productExtraInfo, productClientExtraInfo,
                sdkPayConfig, payCallBack, new ICreateOrderCallBack() {
            @Override
            public void callBack(final CreateOrderResEntity orderResEntity) {
                WeixinPayChannel.this.payCallBack = payCallBack;
                switch (channel) {
                    case WEIXINAPPPAY: {
                        weixinAppPay(context, orderResEntity, payCallBack);
                        break;
                    }
                    case WEIXINQRPAY: {
                        // The presence of a QR status callback selects the flow. Without one, the
                        // QR image is shown in a dialog. With one, the raw QR content is handed
                        // back and the status is tracked for the caller.
                        if (null == qrStatusCallBack) {
                            SdkLog.d("weixinQrPay...");
                            weixinQrPay(context, orderResEntity, payCallBack);
                        } else {
                            SdkLog.d("weixinQrPayByCall...");
                            weixinQrPayByCall(context, orderResEntity, payCallBack, qrStatusCallBack);
                        }
                        break;
                    }
                    case WEIXINH5PAY: {
                        weixinH5Pay(context, orderResEntity, payCallBack);
                        break;
                    }
                    default: {

                    }
                }
            }
        });
    }

    /**
     * 微信app支付
     * 
     * @param context
     * @param orderResEntity
     * @param payCallBack
     */
    private void weixinAppPay(Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        if (TextUtils.isEmpty(orderResEntity.orderInfo)) {
            payCallBack(context, 0, "支付参数错误", "", payCallBack);
            return;
        }
        PayReq req = new PayReq();
        String[] data = null;
        SdkLog.d("orderResEntity.orderInfo:" + orderResEntity.orderInfo);
        // Items are split at their first "=", so "package=a=b" gives packageValue "a=b". The
        // "package" key fills packageValue. Items without "=" or with other names are ignored, and
        // a repeated key keeps its last value.
        data = orderResEntity.orderInfo.split("&");
        for (String item : data) {
            if (item.contains("=")) {
                String name = item.substring(0, item.indexOf("="));
                String value = item.substring(item.indexOf("=") + 1);
                if ("appId".equals(name)) {
                    req.appId = value;
                } else if ("nonceStr".equals(name)) {
                    req.nonceStr = value;
                } else if ("package".equals(name)) {
                    req.packageValue = value;
                } else if ("partnerId".equals(name)) {
                    req.partnerId = value;
                } else if ("prepayId".equals(name)) {
                    req.prepayId = value;
                } else if ("timeStamp".equals(name)) {
                    req.timeStamp = value;
                } else if ("sign".equals(name)) {
                    req.sign = value;
                }
            }
        }
        // A false return from sendReq is reported as the client not being installed (code 0). On
        // true, no final result is reported from this method.
        if (!api.sendReq(req)) {
            SdkLog.e("未安装微信");
            payCallBack(context, 0, "未安装微信", "", payCallBack);
        }
    }

    /**
     * 微信二维码支付
     * 
     * @param context
     * @param orderResEntity
     * @param payCallBack
     */
    private void weixinQrPay(Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        if (TextUtils.isEmpty(orderResEntity.orderInfo)) {
            SdkLog.e("生成二维码失败");
            payCallBack(context, 0, "生成二维码失败", "", payCallBack);
            return;
        }
        
        // The default size is 200x200 pixels, and the payConfig extra JSON may override it. For
        // example, {"width":300} gives 300x200, and malformed JSON keeps both defaults.
        int width = 200;
        int height = 200;
        if (orderResEntity.payConfig != null) {
            String extra = orderResEntity.payConfig.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    width = json.optInt("width", width);
                    height = json.optInt("height", height);
                } catch (JSONException e) {
                    
                }
            }
        }
        
        SdkLog.i("weixinQrPay : width = " + width + ",height = " + height);
        
        // orderInfo itself is encoded as the QR content; a null bitmap ends the payment with code
        // 0.
        Bitmap qrCodeBitmap = ImageUtils.createQRBitmapFromStr(orderResEntity.orderInfo, width, height);
        if (null == qrCodeBitmap) {
            SdkLog.e("生成二维码图片失败");
            payCallBack(context, 0, "生成二维码图片失败", "", payCallBack);
        } else {
            showQrDialog(context, qrCodeBitmap,orderResEntity, payCallBack);
        }
    }

    /**
     * 微信二维码支付-通过回调返回二维码信息
     * 
     * @param context
     * @param orderResEntity
     * @param payCallBack
     */
    private void weixinQrPayByCall(Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack,
                                   SDKQrStatusCallBack qrStatusCallBack) {
        if (TextUtils.isEmpty(orderResEntity.orderInfo)) {
            SdkLog.e("生成二维码失败");
            payCallBack(context, 0, "生成二维码失败", "", payCallBack);
            return;
        }

        // Code 4 passes orderInfo as extra data so the caller can draw its own QR code. Status
        // tracking then moves to queryMatrixOrderStatusByCall, which is given the caller's
        // qrStatusCallBack.
        payCallBack(context, 4, "获取二维码信息成功", orderResEntity.orderInfo, payCallBack);
        queryMatrixOrderStatusByCall(context, orderResEntity, payCallBack, qrStatusCallBack);
    }
    
    
    private void weixinH5Pay(final Context context, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        if (TextUtils.isEmpty(orderResEntity.orderInfo)) {
            SdkLog.e("获取mweb_url失败");
            payCallBack(context, 0, "获取mweb_url失败", "", payCallBack);
            return;
        }
        
        // The plugin path is tried first. Its result maps plugin code 0 to 1, 10 to 2, 12 to 3 and
        // any other code to 0. If executePlugin returns false or anything is thrown, control falls
        // through to the WebView path below.
        if (MPayPluginHelper.isPluginSupported()) {
            try {
                JSONObject json = new JSONObject();
                json.put("m", "payH5");
                json.put("url", orderResEntity.orderInfo);
                boolean result = MPayPluginHelper.executePlugin(json.toString(), new MPayPluginHelper.ResultCallback() {

                    @Override
                    public void onResult(int resultCode, String msg) {
                        int code = 0;
                        if (resultCode == 0) {
                            code = 1;
                        } else if (resultCode == 10) {
                            code = 2;
                        } else if (resultCode == 12) {
                            code = 3;
                        }
                        payCallBack(context,code, msg, payCallBack);
                    }
                });
                
                // On true, the plugin owns the result, so neither the install check nor the
                // WebView dialog runs.
                if (result) {
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        // This check guards only the WebView path; the plugin path runs without it.
        if (!isWeixinAvilible(context)) {
            SdkLog.e("未安装微信");
            payCallBack(context, 0, "未安装微信", "", payCallBack);
            return;
        }
        
        final String mwebUrl = orderResEntity.orderInfo;
        
        // runOnUiThread needs an Activity, so a null or non-Activity context fails with code 0.
        if (null == context || !(context instanceof Activity)) {
            SdkLog.w("context must be Activity");
            payCallBack(context, 0, "context must be Activity", "", payCallBack);
        } else {
            SdkLog.d("mwebUrl : " + mwebUrl);
            // Saved before the dialog is shown so that onResume can query this order and report
            // with this context.
            mContext = context;
            mOrderResEntity = orderResEntity;
            Activity activity = (Activity)context;
            // The dialog is built and shown on the UI thread, whatever thread the order callback
            // runs on.
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    SdkLog.d("show weixinH5 Dialog...");
                    mH5Dialog = new WebViewDialog(activity, mwebUrl);
                    mH5Dialog.show();
                }
            });
        }
    }
    
    /**
     * Acts only when an H5 dialog is pending. It dismisses the dialog and clears the field so a
     * later resume does nothing, then queries the saved order. The list entry whose matrixOrderId
     * and appOrderId both match decides the result: status 4 gives 1, 3 gives 0 (failure), 2 gives
     * 0 (timeout), -1 gives 2 and 0 gives 3. An empty, null or unmatched list gives 2.
     */
    @Override
    public void onResume() {
        if (null != mH5Dialog) {
            mH5Dialog.dismiss();
            mH5Dialog = null;
            queryMatrixOrder(mOrderResEntity, new IQueryOrderCallBack() {
                @Override
                public void callBack(List<QueryOrderResEntity> orderResEntityList) {
                    boolean isSuccess = false;
                    SdkLog.d("orderResEntityList size :" + (null == orderResEntityList ? 0 : orderResEntityList.size()));
                    if (null != orderResEntityList && !orderResEntityList.isEmpty()) {
                        // 查询交易记录列表
                        for (QueryOrderResEntity order : orderResEntityList) {
                            if (mOrderResEntity.matrixOrderId.equals(order.matrixOrderId)
                                    && mOrderResEntity.appOrderId.equals(order.appOrderId)) {
                                if (4 == order.status) {
                                    payCallBack(mContext, 1, "支付成功", "", payCallBack);
                                } else if (3 == order.status) {
                                    payCallBack(mContext, 0, "支付失败", "", payCallBack);
                                } else if (2 == order.status) {
                                    payCallBack(mContext, 0, "支付超时", "", payCallBack);
                                } else if (-1 == order.status) {
                                    payCallBack(mContext, 2, "支付结果未知", "", payCallBack);
                                } else if (0 == order.status) {
                                    payCallBack(mContext, 3, "支付取消", "", payCallBack);
                                }
                                // Set as soon as a matching entry is found, whatever its status,
                                // so the unknown-result fallback below is skipped.
                                isSuccess = true;
                                break;
                            }
                        }
                        if (!isSuccess) {
                            payCallBack(mContext, 2, "支付结果未知", "", payCallBack);
                        }
                    } else {
                        payCallBack(mContext, 2, "支付结果未知", "", payCallBack);
                    }
                }
            });
        }
    }
    
    /**
     * 判断是否安装微信
     * @param context
     * @return
     */
    private boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the name "com.tencent.mm"; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
