/*
 * Shows a scan-to-pay QR code for one payment channel and turns the payment SDK's results into the
 * next screen. onCreateView restores the channel, shows the loading view and calls startPay.
 * startPay checks the host's pay request and login, logs into the SDK and starts the payment. An
 * SDK result with code 4 hands the QR string to showQrCode, which either downloads it as an image
 * (Alipay) or renders it into a bitmap in the background (WeChat); other codes go to
 * onPayCallback, which shows a result screen, switches to a recharge screen or finishes the host.
 * The shared flag host.payRequest.queryEnabled gates both SDK callbacks: startPay sets it, and
 * cancelPay clears it, after which further SDK results are ignored.
 */
package com.obbedex.services.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.cache.ImageLoader;
import com.obbedex.services.usercenter.recharge.RechargeEmptyFragment;
import com.obbedex.services.usercenter.recharge.RechargeInfoFragment;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.ButtonDialog;
import com.obbedex.services.view.TitleBarView;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.utils.ImageUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayQrFragment extends FormFragment implements Availability {
    /**
     * Background job that renders the WeChat QR string; it is kept in a field so a newer render or
     * onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, Bitmap> qrTask;
    /**
     * Exactly one of these three views is visible at a time: loading until a QR is ready, then
     * either success or failure.
     */
    private View loadingView, successView, failureView;
    private ImageView qrImage;
    private TextView hintText;
    /**
     * Set directly by newInstance and, if still null in onCreateView, restored from the
     * PAY_CHANNEL argument.
     */
    private Const.PayChannel payChannel;

    // 用来标注是否为充值页购买 2: 充值页购买
    private int payType;

    /**
     * payType and payChannel go through arguments and survive recreation.
     */
    public static PayQrFragment newInstance(Const.PayChannel payChannel, int payType) {
        PayQrFragment fragment = new PayQrFragment();
        //传入2为积分支付
        Bundle bundle = new Bundle();
        bundle.putInt("PAY_TYPE", payType);
        bundle.putSerializable("PAY_CHANNEL", payChannel);
        fragment.setArguments(bundle);
        // Also stored on the field so the first onCreateView need not read the arguments; after
        // the fragment is recreated, only the arguments remain.
        fragment.payChannel = payChannel;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The field is null only for a recreated fragment; the channel is needed right below for
        // the title and for startPay.
        if (payChannel == null && getArguments() != null) {
            payChannel = (Const.PayChannel) getArguments().getSerializable("PAY_CHANNEL");
        }
        // layout
        View layout = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentScanPay,
                container, false);
        // header
        TitleBarView titleBar = (TitleBarView) layout.findViewById(
                ResourceUtil.Id.mumuSdkTitleBarViewId);
        titleBar.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭界面时需要重置查询可能
                cancelPay();
            }
        }, getString(payChannel.getTitleId()));
        // main
        qrImage = (ImageView) layout.findViewById(ResourceUtil.Id.mumuSdkPayQrcodeId);
        loadingView = layout.findViewById(ResourceUtil.Id.mumuSdkPayQrcodeLoadingLayout);
        successView = layout.findViewById(ResourceUtil.Id.mumuSdkPayQrcodeLoadedLayout);
        failureView = layout.findViewById(ResourceUtil.Id.mumuSdkPayQrcodeLoadErrorLayout);
        hintText = (TextView) layout.findViewById(ResourceUtil.Id.mumuSdkPayQrcodeMsg);
        // Start in the loading state; showQrCode later switches to either success or failure.
        loadingView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        // action
        startPay(payChannel, new Const.StringResultListener() {
            @Override
            public void onResult(String qrCodeUrl) {
                showQrCode(qrCodeUrl);
            }
        });
        return layout;
    }

    /**
     * 开始支付
     *
     * @param payChannel 支付渠道
     */
    public void startPay(final Const.PayChannel payChannel, final Const.StringResultListener listener) {
        // Preconditions: the host must hold a pay request whose required params are non-empty, and
        // a valid login must exist; otherwise this throws before anything reaches the SDK.
        if (host.payRequest == null || !host.payRequest.isParamsValid())
            throw new IllegalArgumentException("pay param is invalid");

        final PayRequest.Params params = host.payRequest.getParams();
        CouponsChoiceEnvelope.Order order = host.payRequest.getOrder();
        // payType comes only from the arguments; without arguments it keeps its current value, 0
        // for a new fragment, which getProductType maps to an empty product type.
        if (getArguments() != null) {
            payType = getArguments().getInt("PAY_TYPE");
        }

        LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
        if (loginInfo == null)
            throw new RuntimeException("loginInfo should not be null in this step");
        // The SDK is logged in with the game uid and matrixToken before every pay call.
        SDKApi.getInst().login(getActivity(),
                loginInfo.getGameUid(), loginInfo.matrixToken);

            // The config is for a single product; serverId, roleId and customData may be null,
            // because isValid does not require them.
            SDKPayConfig config = new SDKPayConfig();
            config.setProductCount(1);
            config.setServerId(params.serverId);
            config.setRoleId(params.roleId);
            config.setReserved(params.customData);
            config.setNotifyUrl(params.callbackUrl);
            // Example: payType 2 gives the product type "point"; any other value gives an empty
            // string.
            config.setProductType(getProductType(payType));
            // Coupons are attached only outside payType 2, and only when the chosen order carries
            // a coupon id; the array holds one entry with that id and its deducted price. If
            // building the entry throws, the empty array is still set.
            if (payType != 2 && order != null && !TextUtils.isEmpty(order.getCouponId())) {
                // 积分支付或未选择支付用的卡券都为空
                JSONArray coupons = new JSONArray();
                try {
                    JSONObject coupon = new JSONObject();
                    coupon.put("user_coupon_id", order.getCouponId());
                    coupon.put("coupon_rebate", order.getDeductPrice());
                    coupons.put(coupon);
                } catch (Exception ignored) {
                }
                config.setCoupons(coupons);
            }
            // Must be set before pay: canQueryStatus returns this flag, and payCallBack ignores
            // every result while it is false.
            host.payRequest.queryEnabled = true;
            // Price is parsed with Double.valueOf, so a non-numeric price string throws
            // NumberFormatException here; the currency is fixed to CNY.
            SDKApi.getInst().pay(getActivity(),
                    Const.toSdkChannel(payChannel),
                    params.orderId,
                    Double.valueOf(params.price),
                    "CNY",
                    params.productId,
                    params.productName,
                    config,
                    new SDKPayCallBack() {
                        @Override
                        public void payCallBack(int code, String msg, String qrCodeUrl) {
                            // Once cancelPay has cleared the flag, later SDK results are dropped
                            // and open no screens.
                            if (host.payRequest.queryEnabled) {
                                // 4: 返回二维码
                                if (code == 4) {
                                    Logger.innerDebug("PAY_QR_CODE : " + qrCodeUrl);
                                    listener.onResult(qrCodeUrl);
                                } else {
                                    // Codes other than 4 are mapped to the next screen by
                                    // onPayCallback.
                                    Logger.innerDebug("other pay code: " + code);
                                    onPayCallback(Const.toSdkChannel(payChannel), code, msg);
                                }
                            }
                        }
                    },
                    new SDKQrStatusCallBack() {
                        @Override
                        public boolean canQueryStatus() {
                            // Lets the SDK read the same flag; it turns false once cancelPay runs.
                            Logger.innerDebug("canQueryStatus : " + host.payRequest.queryEnabled);
                            return host.payRequest.queryEnabled;
                        }
                    });
    }

    /**
     * Maps the SDK status code to the next step. Code 0 shows a failed result and marks the status
     * FAILED. Code 1 marks SUCCESS and shows either a recharge screen or the success result. Codes
     * 2 and 3 finish the host with PAYING and CANCELED. Unknown codes are only logged.
     */
    public void onPayCallback(SDKChannelEnum sdkChannel, int code, String msg) {
        Logger.innerDebug(String.format(Locale.getDefault(),
                "matrixSDK callback pay : [code : %d], [msg: %s]", code, msg));
        // Converted back from the SDK enum, so result screens receive the app's own channel type.
        Const.PayChannel payChannel = Const.toPayChannel(sdkChannel);
        PayResultFragment payResultFragment;
        switch (code) {
            case 0:
                payResultFragment = PayResultFragment.newInstance(
                        payChannel, Const.PayResult.FAILED, msg);
                host.showFragment(payResultFragment);
                host.setPayStatus(Const.PayStatus.FAILED);
                break;
            case 1:
                host.setPayStatus(Const.PayStatus.SUCCESS);
                // Recharge-page purchases (payType 2) replace this screen instead of showing a
                // result. RechargeEmptyFragment is chosen when the user center info exists and
                // isSetPayPsw() is true; otherwise RechargeInfoFragment is used, including when
                // the info is null.
                if (payType==2) {
                    //如果是充值页购买
                    UserCenterInfo userCenterInfo = DataManager.getInstance()
                            .getUserCenterInfo(DataManager.getInstance().getUid());
                    if (userCenterInfo != null &&
                            userCenterInfo.isSetPayPsw()) {
                        host.replaceFragment(RechargeEmptyFragment.newInstance(), true);
                    } else {
                        host.replaceFragment(RechargeInfoFragment.newInstance(), true);
                    }
                } else {
                    payResultFragment = PayResultFragment.newInstance(
                            payChannel, Const.PayResult.SUCCESS, msg);
                    host.showFragment(payResultFragment);
                }
                break;
            case 2:
                host.finishWithResult(Const.PayResult.PAYING);
                break;
            case 3:
                host.finishWithResult(Const.PayResult.CANCELED);
                break;
            default:
                Logger.outerError("pay code not supported");
                break;
        }
    }

    /**
     * Maps payType to the SDK product type; 2 is the only value with a non-empty type.
     */
    private String getProductType(int chargeType) {
        if (chargeType == 2) {
            return "point";
        } else {
            return "";
        }
    }

    /**
     * The anonymous AsyncTask holds a reference to this fragment; onDestroy cancels it, so its
     * result is not delivered afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private void showQrCode(final String qrUrl) {
        // A null or empty QR string goes straight to the failure view.
        if (!TextUtils.isEmpty(qrUrl)) {
            if (payChannel == Const.PayChannel.ALIPAY_QR_CODE) {
                // For Alipay, the string is treated as an image URL and downloaded.
                new ImageLoader(getActivity()).load(qrUrl, new ImageLoader.Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showQrBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {
                        showFailure();
                    }
                });
            } else if (payChannel == Const.PayChannel.WEIXIN_QR_CODE) {
                // For WeChat, the string itself is encoded into a square bitmap whose side is the
                // mumuSdkPayQrCodeSize dimension.
                final int codeSize = host.getResources().
                        getDimensionPixelSize(ResourceUtil.Dimen.mumuSdkPayQrCodeSize);
                // A render still running from an earlier callback is cancelled, so only the newest
                // QR string ends up on screen.
                if (qrTask != null) {
                    qrTask.cancel(true);
                }
                qrTask = new AsyncTask<Void, Void, Bitmap>() {
                    protected Bitmap doInBackground(Void... params) {
                        return this.createBitmap(params);
                    }

                    // Runs on the main thread, so it may touch the views; a null bitmap from the
                    // encoder leads to the failure view.
                    protected void onPostExecute(Bitmap result) {
                        this.showBitmap(result);
                    }

                    protected Bitmap createBitmap(Void... voids) {
                        return ImageUtils.createQRBitmapFromStr(qrUrl, codeSize, codeSize);
                    }

                    @SuppressWarnings("ConstantConditions")
                    protected void showBitmap(Bitmap qrBitmap) {
                        if (qrBitmap != null) {
                            showQrBitmap(qrBitmap);
                        } else {
                            showFailure();
                        }
                    }
                };
                qrTask.execute();
            } else {
                // Any other channel has no way to draw a QR code here.
                showFailure();
            }
        } else {
            showFailure();
        }
    }

    private void showFailure() {
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the image and a hint built from the channel's display name, then shows the success
     * view.
     */
    private void showQrBitmap(Bitmap qrBitmap) {
        qrImage.setImageBitmap(qrBitmap);
        hintText.setText(getString(ResourceUtil.Strings.mumuSdkPayScanOpenApp,
                getString(payChannel.getNameId())));
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
    }

    /**
     * 停止查询行为
     */
    private void cancelPay() {
        // Clearing the flag makes both SDK callbacks in startPay ignore further results; the host
        // then finishes with PAYING, not CANCELED.
        if (host.payRequest != null) {
            host.payRequest.resetQueryEnabled();
        }
        host.finishWithResult(Const.PayResult.PAYING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending QR render from updating the views of a destroyed
        // fragment.
        if (qrTask != null) {
            qrTask.cancel(true);
        }
    }

    @Override
    public boolean isAvailable() {
        // Asks the user to confirm instead of leaving at once. Only the negative button
        // (mumuSdkPayStopConfirmOk) cancels the payment; the positive button just closes the
        // dialog. True is returned right after the dialog is shown, before the user answers.
        new ButtonDialog.AlertBuilder(getActivity())
                .setMessage(getString(ResourceUtil.Strings.mumuSdkPayStopConfirm))
                .setNegativeButton(ResourceUtil.Strings.mumuSdkPayStopConfirmOk,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelPay();
                            }
                        })
                .setPositiveButton(ResourceUtil.Strings.mumuSdkPayStopConfirmCancel, null)
                .createAndShow();
        return true;
    }
}
