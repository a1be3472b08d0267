/*
 * Base for payment channels: it creates and queries orders on a gateway server and turns order
 * status into pay callback codes. setSDKInitConfig must run first: it builds the URLs the other
 * methods read and holds the app key that signs requests. createMatrixOrder needs the static
 * LoginInfoEntity login, sends a signed POST and hands the parsed order to an
 * ICreateOrderCallBack. Polling sleeps five seconds on a new thread, queries the order, and
 * repeats until a final status arrives, the QR dialog closes, or SDKQrStatusCallBack stops it.
 * Results go out on the UI thread: 1 paid, 0 failed, 2 unknown, 3 cancelled.
 */
package com.netease.ntunisdk.matrixsdk.paychannel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKInitConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.base.utils.AndroidUtils;
import com.netease.ntunisdk.matrixsdk.base.utils.Crypto;
import com.netease.ntunisdk.matrixsdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.matrixsdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.matrixsdk.loginchannel.LoginInfoEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.CreateOrderResEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.OrderResEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.QueryOrderResEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.ui.QRDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelBase implements IChannel {

    /**
     * Set by setSDKInitConfig and read later for the host, app id, channel, SDK version and the
     * app key used as the HMAC key.
     */
    protected SDKInitConfig initConfig;

    /**
     * Template that keeps a literal {userid} placeholder; createMatrixOrder replaces it with the
     * logged-in user id on each call.
     */
    private String createOrderUrl;

    /**
     * Ends with a slash so that queryMatrixOrder can append the matrix order id directly.
     */
    private String queryOrderUrl;

    /**
     * Both order methods depend on the URLs and key stored here, so this has to be called before
     * either of them.
     */
    public void setSDKInitConfig(SDKInitConfig initConfig) {
        SdkLog.d("initConfig:" + initConfig);
        this.initConfig = initConfig;
        createOrderUrl = String.format("%s/sdk/apps/%s/users/{userid}/matrix_orders", System.getProperty("gateway.server", "https://" + initConfig.getHost()), initConfig.getAppId());
        queryOrderUrl = String.format("%s/sdk/apps/%s/orders/", System.getProperty("gateway.server", "https://" + initConfig.getHost()), initConfig.getAppId());
    }

    /**
     * The callback is posted through runOnUiThread, so context has to be an Activity or the cast
     * throws ClassCastException; with a null callback, only an error is logged.
     */
    public void initCallBack(Context context, final int code, final String msg, final SDKChannelEnum[] failChannel, final SDKInitCallBack callBack) {
        if (callBack != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.d("init callback, code:" + code + ",msg:" + msg);
                    callBack.initCallBack(code, msg, failChannel);
                }
            });
        } else {
            SdkLog.e("please set SDKInitCallBack...");
        }
    }

    /**
     * Same as the full overload, but with an empty orderInfo string.
     */
    public void payCallBack(Context context, final int code, final String msg, final SDKPayCallBack callBack) {
        payCallBack(context, code, msg, "", callBack);
    }

    /**
     * The code, message and orderInfo are captured as finals and delivered on the UI thread,
     * whatever thread the caller is on.
     */
    public void payCallBack(Context context, final int code, final String msg, final String orderInfo, final SDKPayCallBack callBack) {
        if (callBack != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.d("pay callback, code:" + code + ",msg:" + msg);
                    callBack.payCallBack(code, msg, orderInfo);
                }
            });
        } else {
            SdkLog.e("please set SDKPayCallBack...");
        }
    }

    /**
     * Empty lifecycle hooks; subclasses override only the ones they need.
     */
    public void onStart() {}

    public void onPause() {}

    public void onStop() {}

    public void onResume() {}

    public void onNewIntent(Intent intent) {}

    /**
     * Both the user id and the token must be non-empty; either one empty counts as logged out.
     */
    protected boolean hasLogin() {
        return !TextUtils.isEmpty(LoginInfoEntity.userId)
                && !TextUtils.isEmpty(LoginInfoEntity.loginToken);
    }

    /**
     * 创建矩阵SDK的订单
     */
    protected void createMatrixOrder(final Context context, SDKChannelEnum sdkce, String appOrderId, double orderPrice, String orderCurrency, String productId, String productName,
                                     final SDKPayConfig payConfig, final SDKPayCallBack payCallBack, final ICreateOrderCallBack cb) {
        // Flow: login check, JSON body, signed headers, queued POST. Only a response with code
        // 1000 reaches cb; a missing login, a bad parameter, an empty response, another code or
        // unparsable JSON each report code 0 through payCallBack.
        SdkLog.d("create matrix order...");
        if (!hasLogin()) {
            SdkLog.e("please login first");
            payCallBack(context, 0, "没有登陆成功", payCallBack);
            return;
        }

        // The body keys are the server's field names; pay_method and pay_mode come from the
        // channel enum through the two mapping methods below.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("platform", "ad");
            postJson.put("app_channel", initConfig.getAppChannel());
            postJson.put("sdk_version", initConfig.getSdkVersion());
            postJson.put("deviceid", AndroidUtils.getDeviceId(context));
            postJson.put("device_name", AndroidUtils.getMobileModel());
            postJson.put("app_orderid", appOrderId);
            postJson.put("order_price", orderPrice);
            postJson.put("order_currency", orderCurrency);
            postJson.put("pay_method", getPayMethod(sdkce));
            postJson.put("pay_mode", getPayMode(sdkce));
            postJson.put("productid", productId);
            postJson.put("product_name", productName);
            postJson.put("product_count", payConfig.getProductCount());
            postJson.put("serverid", payConfig.getServerId());
            postJson.put("roleid", payConfig.getRoleId());
            postJson.put("reserved", payConfig.getReserved());
            String extra = payConfig.getExtra();
            // The extra field is left out entirely when it is empty or the literal "{}", so the
            // server sees no extra key rather than an empty one.
            if (!TextUtils.isEmpty(extra) && !"{}".equals(extra)) {
                postJson.put("extra", extra);
            }
            postJson.put("notify_url", payConfig.getNotifyUrl());
            Object coupons = payConfig.getCoupons();
            if (coupons instanceof JSONObject) {
                postJson.put("coupons", coupons);
            } else if (coupons instanceof JSONArray) {
                postJson.put("coupons", coupons);
            } else if (coupons instanceof String) {
                postJson.put("coupons", coupons);
            } else {
                postJson.put("coupons", coupons);
            }
            long expiredTime = payConfig.getExpiredTime();
            // The expiry is sent only when it is positive; zero or a negative value leaves it to
            // the server.
            if (expiredTime > 0) {
                postJson.put("expired_time", expiredTime);
            }
            postJson.put("product_type", payConfig.getProductType());
        } catch (JSONException e) {
            SdkLog.e("JSONException:" + e.getMessage());
            payCallBack(context, 0, "请检查支付参数", payCallBack);
            return;
        }
        // For example, user id u1 turns .../users/{userid}/matrix_orders into
        // .../users/u1/matrix_orders.
        String createOrderFullUrl = createOrderUrl.replace("{userid}", LoginInfoEntity.userId);
        SdkLog.d(String.format("/createMatrixOrder url=%s, body=%s", createOrderFullUrl, postJson.toString()));

        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = createOrderFullUrl;
        item.bSync = true;
        item.leftRetry = 0;
        item.setBody(postJson.toString());
        item.transParam = "MATRIX_CREATEORDER_KEY";

        Map<String, String> headerMap = new HashMap<>();
        try {
            // The signed string is the method, then the URL path (no scheme, host or query), then
            // the exact body text that setBody received. For example:
            // POST/sdk/apps/A/users/u1/matrix_orders{"platform":"ad",...}.
            String str2sign = "POST" + new URL(createOrderFullUrl).getPath() + postJson.toString();
            SdkLog.d("str2sign:" + str2sign);
            // The HMAC-SHA256 is keyed with the app key from initConfig, so the server can
            // recompute it from the same path and body.
            String xClientSign = Crypto.hmacSHA256Signature(initConfig.getAppKey(), str2sign);
            headerMap.put("X-Client-Sign", xClientSign);
        } catch (Exception e) {
            SdkLog.d("hmacSHA256Signature exception:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(LoginInfoEntity.loginToken)) {
            headerMap.put("X-Login-Token", LoginInfoEntity.loginToken);
        }
        item.setHeaders(headerMap);
        item.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                SdkLog.d("/createMatrixOrder result=" + result);
                // An empty result is treated as no response and reported as a failure with code 0.
                if (TextUtils.isEmpty(result)) {
                    SdkLog.e("/createMatrixOrder no response");
                    ChannelBase.this.payCallBack(context, 0, "create order fail", payCallBack);
                } else {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        int code = resultObj.optInt("code");
                        // Code 1000 is the only success value. Fields are read with opt*, so a
                        // missing one becomes 0, an empty string or, for order_price, NaN instead
                        // of throwing.
                        if (1000 == code) {
                            String msg = resultObj.optString("msg");
                            String matrixOrderId = resultObj.optString("matrix_orderid");
                            String orderInfo = resultObj.optString("order_info");
                            int createTime = resultObj.optInt("create_time");
                            int expiredTime = resultObj.optInt("expired_time");
                            double orderPrice = resultObj.optDouble("order_price");
                            String orderCurrency = resultObj.optString("order_currency");

                            CreateOrderResEntity createOrderResEntity = new CreateOrderResEntity();
                            createOrderResEntity.appOrderId = appOrderId;
                            createOrderResEntity.code = code;
                            createOrderResEntity.msg = msg;
                            createOrderResEntity.matrixOrderId = matrixOrderId;
                            createOrderResEntity.orderInfo = orderInfo;
                            createOrderResEntity.createTime = createTime;
                            createOrderResEntity.expiredTime = expiredTime;
                            createOrderResEntity.orderPrice = orderPrice;
                            createOrderResEntity.orderCurrency = orderCurrency;
                            // The caller's payConfig is attached so that the next step in cb can
                            // use it without keeping its own reference.
                            createOrderResEntity.payConfig = payConfig;
                            // On success nothing is sent through payCallBack here; the cb
                            // implementation continues the payment and reports its outcome.
                            cb.callBack(createOrderResEntity);
                            return false;
                        }
                    } catch (JSONException e) {
                        SdkLog.e("/createMatrixOrder fail:" + e.getMessage());
                    }
                    // Reached for any code other than 1000 or after a JSON parse error.
                    ChannelBase.this.payCallBack(context, 0, "create order fail", payCallBack);
                }
                return false;
            }
        };
        HTTPQueue.getInstance("UniMatrixSDK").addItem(item);
    }

    /**
     * 通过矩阵SDK订单ID查询订单
     */
    protected void queryMatrixOrder(final OrderResEntity orderResEntity, final IQueryOrderCallBack cb) {
        SdkLog.d("query matrix order...");
        // The order id is appended to the query URL; for example, id M1 gives
        // .../sdk/apps/A/orders/M1.
        String queryOrderFullUrl = queryOrderUrl + orderResEntity.matrixOrderId;
        SdkLog.d(String.format("/queryMatrixOrder url=%s", queryOrderFullUrl));
        
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "GET";
        item.url = queryOrderFullUrl;
        item.bSync = true;
        item.leftRetry = 0;
        item.transParam = "MATRIX_QUERYORDER_KEY";

        Map<String, String> headerMap = new HashMap<>();
        try {
            // A GET has no body, so the signed string is just the method plus the URL path.
            String str2sign = "GET" + new URL(queryOrderFullUrl).getPath();
            String xClientSign = Crypto.hmacSHA256Signature(initConfig.getAppKey(), str2sign);
            headerMap.put("X-Client-Sign", xClientSign);
        } catch (Exception e) {
            SdkLog.d("hmacSHA256Signature exception:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(LoginInfoEntity.loginToken)) {
            headerMap.put("LoginToken", LoginInfoEntity.loginToken);
        }
        item.setHeaders(headerMap);
        item.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                // cb is called exactly once per response with this list, which stays empty when
                // the response is empty, has a code other than 1000, or fails to parse.
                List<QueryOrderResEntity> queryOrderResEntityList = new ArrayList<>();
                SdkLog.d("/queryMatrixOrder result=" + result);
                if (TextUtils.isEmpty(result)) {
                    SdkLog.e("/queryMatrixOrder no response");
                    cb.callBack(queryOrderResEntityList);
                } else {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        int code = resultObj.optInt("code");
                        if (1000 == code) {
                            JSONArray ordersArray = resultObj.optJSONArray("orders");
                            // A missing or empty orders array still counts as success and yields
                            // an empty list; entries that are not JSON objects are skipped.
                            if (ordersArray != null && ordersArray.length() > 0) {
                                for (int i = 0; i < ordersArray.length(); i++) {
                                    JSONObject queryOrderEntity = ordersArray.optJSONObject(i);
                                    if (queryOrderEntity != null) {
                                        // The server's orderid key fills matrixOrderId, which the
                                        // polling code compares with the id from order creation.
                                        String matrixOrderId = queryOrderEntity.optString("orderid");
                                        String appOrderId = queryOrderEntity.optString("app_orderid");
                                        int status = queryOrderEntity.optInt("status");
                                        int createTime = queryOrderEntity.optInt("create_time");
                                        double orderPrice = queryOrderEntity.optDouble("order_price");
                                        String orderCurrency = queryOrderEntity.optString("order_currency");

                                        QueryOrderResEntity queryOrderResEntity = new QueryOrderResEntity();
                                        queryOrderResEntity.appOrderId = appOrderId;
                                        queryOrderResEntity.matrixOrderId = matrixOrderId;
                                        queryOrderResEntity.status = status;
                                        queryOrderResEntity.createTime = createTime;
                                        queryOrderResEntity.orderPrice = orderPrice;
                                        queryOrderResEntity.orderCurrency = orderCurrency;

                                        queryOrderResEntityList.add(queryOrderResEntity);
                                    }
                                }
                            }
                            cb.callBack(queryOrderResEntityList);
                            return false;
                        }
                    } catch (JSONException e) {
                        SdkLog.e("/queryMatrixOrder fail:" + e.getMessage());
                    }
                    // Failure gives the same empty list as a successful query with no orders, so
                    // callers see both as an unknown result.
                    cb.callBack(queryOrderResEntityList);
                }
                return false;
            }
        };
        HTTPQueue.getInstance("UniMatrixSDK").addItem(item);
    }

    protected int getResId(Context context, String resName, String resType) {
        // Looks up a resource by name and type in the app's own package; getIdentifier returns 0
        // when nothing matches.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * 获取payMethod值
     */
    private String getPayMethod(SDKChannelEnum sdkce) {
        // Both Alipay modes map to alipay and all three WeChat modes map to weixinpay; any other
        // enum value leaves the result null.
        String value = null;
        switch (sdkce) {
            case ALIAPPPAY:
            case ALISUPERQRPAY:
                value = "alipay";
                break;
            case WEIXINAPPPAY:
            case WEIXINQRPAY:
            case WEIXINH5PAY:
                value = "weixinpay";
                break;
            case EPAY:
                value = "epay";
                break;
        }
        return value;
    }

    /**
     * 获取payMode值
     */
    private String getPayMode(SDKChannelEnum sdkce) {
        // The mode separates variants that share a pay method: for example, WEIXINQRPAY gives
        // qrcode and WEIXINH5PAY gives h5, while both app variants and EPAY give app.
        String value = null;
        switch(sdkce) {
            case ALIAPPPAY:
                value = "app";
                break;
            case ALISUPERQRPAY:
                value = "superqr";
                break;
            case WEIXINAPPPAY:
                value = "app";
                break;
            case WEIXINQRPAY:
                value = "qrcode";
                break;
            case WEIXINH5PAY:
                value = "h5";
                break;
            case EPAY:
                value = "app";
                break;
        }
        return value;
    }

    protected void showQrDialog(Context context, Bitmap bitmap, CreateOrderResEntity orderResEntity, SDKPayCallBack payCallBack) {
        // The dialog and the UI-thread hop both need an Activity, so any other context ends the
        // payment with code 0.
        if (!(context instanceof Activity)) {
            SdkLog.w("context must be Activity");
            payCallBack(context, 0, "context must be Activity", payCallBack);
            return;
        }

        Activity activity = (Activity)context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLog.d("showQrDialog...");
                // Cancelling the dialog reports code 3 and dismisses it; the poll loop then stops
                // at its next isShowing check.
                QRDialog qrDialog = new QRDialog(activity, bitmap, new QRDialog.QRDialogOnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        SdkLog.d("dialog cancel");
                        ChannelBase.this.payCallBack(context, 3, "取消支付", payCallBack);
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });

                qrDialog.show();
                // Polling starts only after show(), so that the first isShowing check in
                // queryMatrixOrderStatus passes.
                queryMatrixOrderStatus(qrDialog, context, orderResEntity, payCallBack);
            }
        });

    }

    // 对话框显示期间每隔5秒查询一次订单状态，直到得到结果
    private void queryMatrixOrderStatus(final QRDialog qrDialog, final Context context, final CreateOrderResEntity orderResEntity, final SDKPayCallBack payCallBack) {
        // The loop stops here once the dialog has been dismissed, whether by cancellation or by a
        // final result.
        if (!qrDialog.isShowing()) {
            return;
        }

        // A new thread does the five-second wait so the UI thread is not blocked; each poll round
        // starts a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                queryMatrixOrder(orderResEntity, new IQueryOrderCallBack() {
                    @Override
                    public void callBack(List<QueryOrderResEntity> orderResEntityList) {
                        SdkLog.d("orderResEntityList size :" + orderResEntityList.size());
                        // An empty list (no response, error, or no orders) closes the dialog and
                        // reports code 2, unknown.
                        if (orderResEntityList == null || orderResEntityList.isEmpty()) {
                            qrDialog.dismiss();
                            ChannelBase.this.payCallBack(context, 2, "支付结果未知", payCallBack);
                            return;
                        }

                        boolean hasStatus = false;
                        for (QueryOrderResEntity entity : orderResEntityList) {
                            // The entry has to match both the matrix order id and the app order id
                            // from creation; other orders in the list are ignored.
                            if (orderResEntity.matrixOrderId.equals(entity.matrixOrderId)
                                    && orderResEntity.appOrderId.equals(entity.appOrderId)) {
                                // Server status 4 gives code 1, 3 and 2 give code 0, and -1 gives
                                // code 2; each closes the dialog. Any other status schedules
                                // another round.
                                if (4 == entity.status) {//支付成功
                                    hasStatus = true;
                                    qrDialog.dismiss();
                                    ChannelBase.this.payCallBack(context, 1, "支付成功", payCallBack);
                                } else if (3 == entity.status) {//支付失败
                                    hasStatus = true;
                                    qrDialog.dismiss();
                                    ChannelBase.this.payCallBack(context, 0, "支付失败", payCallBack);
                                } else if (2 == entity.status) {//支付超时
                                    hasStatus = true;
                                    qrDialog.dismiss();
                                    ChannelBase.this.payCallBack(context, 0, "支付超时", payCallBack);
                                } else if (-1 == entity.status) {//支付结果未知
                                    hasStatus = true;
                                    qrDialog.dismiss();
                                    ChannelBase.this.payCallBack(context, 2, "支付结果未知", "", payCallBack);
                                } else {//其它支付状态
                                    hasStatus = true;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryMatrixOrderStatus(qrDialog, context, orderResEntity, payCallBack);
                                        }
                                    });
                                }
                                // Only the first matching entry is used.
                                break;
                            }
                        }
                        // No matching entry means the order was not found, so the dialog closes
                        // with code 2.
                        if (!hasStatus) {
                            qrDialog.dismiss();
                            ChannelBase.this.payCallBack(context, 2, "支付结果未知", payCallBack);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 回调方式查询订单状态
     */
    protected void queryMatrixOrderStatusByCall(final Context context, final CreateOrderResEntity orderResEntity, final SDKPayCallBack payCallBack,
                                                final SDKQrStatusCallBack qrStatusCallBack) {
        // The caller's canQueryStatus is asked before every round, so returning false stops the
        // polling without any callback.
        boolean canQueryStatus = qrStatusCallBack.canQueryStatus();
        SdkLog.d("canQueryStatus:" + canQueryStatus);
        if (!canQueryStatus) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                queryMatrixOrder(orderResEntity, new IQueryOrderCallBack() {
                    @Override
                    public void callBack(List<QueryOrderResEntity> orderResEntityList) {
                        SdkLog.d("orderResEntityList size :" + orderResEntityList.size());
                        // The status handling matches the dialog version, but without a dialog to
                        // close.
                        if (orderResEntityList == null || orderResEntityList.isEmpty()) {
                            ChannelBase.this.payCallBack(context, 2, "支付结果未知", payCallBack);
                            return;
                        }

                        boolean hasStatus = false;
                        for (QueryOrderResEntity entity : orderResEntityList) {
                            if (orderResEntity.matrixOrderId.equals(entity.matrixOrderId)
                                    && orderResEntity.appOrderId.equals(entity.appOrderId)) {
                                if (4 == entity.status) {//支付成功
                                    hasStatus = true;
                                    ChannelBase.this.payCallBack(context, 1, "支付成功", payCallBack);
                                } else if (3 == entity.status) {//支付失败
                                    hasStatus = true;
                                    ChannelBase.this.payCallBack(context, 0, "支付失败", payCallBack);
                                } else if (2 == entity.status) {//支付超时
                                    hasStatus = true;
                                    ChannelBase.this.payCallBack(context, 0, "支付超时", payCallBack);
                                } else if (-1 == entity.status) {//支付结果未知
                                    hasStatus = true;
                                    ChannelBase.this.payCallBack(context, 2, "支付结果未知", payCallBack);
                                } else {//其它支付状态
                                    hasStatus = true;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loop repeats until a final status arrives or
                                            // canQueryStatus returns false.
                                            queryMatrixOrderStatusByCall(context, orderResEntity, payCallBack, qrStatusCallBack);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                        if (!hasStatus) {
                            ChannelBase.this.payCallBack(context, 2, "支付结果未知", payCallBack);
                        }
                    }
                });
            }
        }).start();
    }

}
