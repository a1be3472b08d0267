/*
 * Runs a checkout screen that lists the payment methods the server returns, lets the user pick one
 * and a coupon, and passes the payment to the chosen channel after a consume-limit check.
 * onCreateView binds the views and calls loadPayMethods. On success, showPayMethods fills the
 * method slots, auto-clicks the default method and then has CouponController fetch the coupon
 * order. Each method click stores selectedChannel and selectedMethodKey and refreshes the amount
 * area, which sets coinStatus for the pay button to read. The coupon order is kept on
 * host.payRequest. Channel results come back through onActivityResult with request code 1, and
 * coupon choices with request code 2.
 */
package com.obbedex.services.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceEnvelope.Order;
import com.obbedex.services.api.envelope.PayMethodEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.Const.PayChannel;
import com.obbedex.services.core.Const.PayResult;
import com.obbedex.services.core.Const.PayStatus;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.defend.DefendManager;
import com.obbedex.services.usercenter.coupon.CouponChoiceFragment;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.usercenter.coupon.WebDialogFragment;
import com.obbedex.services.usercenter.recharge.RechargeEmptyFragment;
import com.obbedex.services.usercenter.recharge.RechargeInfoFragment;
import com.obbedex.services.usercenter.paypassword.PayPasswordGuideFragment;
import com.obbedex.services.usercenter.paypassword.PinPayFragment;
import com.obbedex.services.usercenter.sdkcoinview.PayMethodView;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.ButtonDialog;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.TitleBarView;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Availability is served by isAvailable, which shows a stop-payment confirmation and always
 * returns true.
 */
public class PaymentFragment extends FormFragment implements Availability {
    private View contentView;
    private View emptyView;
    private View errorView;
    private LoadingView loadingView;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same hierarchy instead of
     * inflating again.
     */
    private View rootView;

    private LinearLayout methodsContainer;
    private TextView couponText;
    private ImageView couponIcon;
    private TextView couponHint;
    private TextView discountText;
    private TextView amountText;
    private TextView helpLink;

    /**
     * Stays null until a method view is clicked, and the pay button ignores taps while it or
     * selectedMethodKey is null.
     */
    private SDKChannelEnum selectedChannel;
    private String selectedMethodKey;
    /**
     * Decimal price string from the arguments, converted to fen in several places by multiplying
     * by 100 and rounding, e.g. "6.50" becomes 650.
     */
    private String price;
    /**
     * Defaults to 1 when the argument is absent. The value 2 turns off coupons, hides the recharge
     * link, selects pay mode 2 and sends a successful payment to the recharge screens.
     */
    private int payType;
    // 0: not paying with coins, 1: coin balance covers the price, 2: coin balance too low
    private int coinStatus = 0;
    /**
     * Raw balance from the last pay-method response, compared directly against the price in fen
     * when coin pay is selected.
     */
    private int coinBalance;

    private CouponController couponController = new CouponController();

    /**
     * The argument keys written here are the ones onCreateView reads back, with empty-string and
     * payType 1 defaults.
     */
    public static PaymentFragment newInstance(String nickname, String productName, String price, int payType) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_NAME", nickname);
        bundle.putString("PRODUCT_NAME", productName);
        bundle.putString("PRICE", price);
        bundle.putInt("PAY_TYPE", payType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String nickname = getArguments().getString("USER_NAME", "");
        String productName = getArguments().getString("PRODUCT_NAME", "");
        price = getArguments().getString("PRICE", "");
        payType = getArguments().getInt("PAY_TYPE", 1);
        // Marks the host as paying before any view work, so a later close or cancel applies to
        // this payment.
        host.setPayStatus(PayStatus.PAYING);
        host.setPayType(payType);
        // Inflates only once; on later calls the cached root is detached from its old parent
        // first, because Android rejects adding a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkFragmentGoodsInfoNewSdkCoin, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Ends any pending removal transition so removeView actually detaches the root
                // rather than leaving it held by an animation.
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        TitleBarView titleBarView = rootView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
        // Uses the UNKNOWN channel title because no method has been chosen yet.
        titleBarView.setTitleText(getString(PayChannel.UNKNOWN.getTitleId()));
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportEvent("payment_cancel");
                // The close button cancels directly, without the confirmation dialog that
                // isAvailable shows.
                host.setPayResult(PayResult.CANCELED);
            }
        });

        TextView nicknameView = rootView.findViewById(ResourceUtil.Id.mumuSdkPayNickname);
        nicknameView.setText(nickname);
        TextView uidView = rootView.findViewById(ResourceUtil.Id.mumuSdkPayId);
        uidView.setText(String.format(
                getString(ResourceUtil.Strings.mumuUserCenterIdGoodsInfoPage),
                String.valueOf(DataManager.getInstance().getUid())));
        TextView productTextView = rootView.findViewById(ResourceUtil.Id.mumuSdkPayItemName);
        productTextView.setText(productName);
        TextView priceView = rootView.findViewById(ResourceUtil.Id.mumuSdkPayPrice);
        priceView.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceNew, price));

        contentView = rootView.findViewById(ResourceUtil.Id.mumuSdkGoodsInfoContainer);
        loadingView = rootView.findViewById(ResourceUtil.Id.mumuSdkLoadingId);
        errorView = rootView.findViewById(ResourceUtil.Id.mumuSdkRetryView);
        emptyView = rootView.findViewById(ResourceUtil.Id.mumuSdkEmptyPayMethodsView);
        methodsContainer = rootView.findViewById(ResourceUtil.Id.mumuSdkPayMethodsContainer);
        couponText = rootView.findViewById(ResourceUtil.Id.mumuSdkPayCoupon);
        couponIcon = rootView.findViewById(ResourceUtil.Id.mumuSdkPayCouponArrow);
        discountText = rootView.findViewById(ResourceUtil.Id.mumuSdkPayCouponNotify);
        amountText = rootView.findViewById(ResourceUtil.Id.mumuSdkPayRealPay);
        couponHint = rootView.findViewById(ResourceUtil.Id.mumuSdkPayMinPayNotice);
        helpLink = rootView.findViewById(ResourceUtil.Id.mumuSdkConsumeNotice);

        // Coupon taps do nothing while coin pay is selected or when payType is 2;
        // refreshCouponView also shows coupons as unavailable in both cases.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChannel != SDKChannelEnum.SDKCOINPAY && payType != 2) {
                    AnalyticsReporter.reportEvent("payment_coupon");
                    couponController.openCouponList();
                }
            }
        };
        couponText.setOnClickListener(clickListener);
        discountText.setOnClickListener(clickListener);
        // Tapping the error view retries the whole method load, which also refetches coupons on
        // success.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayMethods();
            }
        });
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });

        // Runs on every onCreateView, so returning to this fragment reloads the methods and
        // balance.
        loadPayMethods();
        return rootView;
    }


    private void openHelp() {
        String uri = SdkApiClient.getInstance().getScreenTimeFaqUrl();
        Logger.innerDebug(uri);
        WebDialogFragment.showDialog(getActivity(), uri);
    }

    /**
     * Shows only the loader, then either the error view on failure or the rendered methods on
     * success. Both callbacks check isAdded first, because the response can arrive after the
     * fragment is detached, when its views and resources must not be touched.
     */
    private void loadPayMethods() {
        hideAllStates();
        loadingView.setVisibility(View.VISIBLE);
        SdkApiClient.getInstance().requestPayMethods(payType, new ApiCallback<PayMethodEnvelope>(getActivity()) {
            @Override
            public void onFailure(int status, String s) {
                if (!isAdded()) {
                    return;
                }
                hideAllStates();
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(PayMethodEnvelope payMethodEnvelope) {
                if (!isAdded()) {
                    return;
                }
                showPayMethods(payMethodEnvelope);
                // Coupons are fetched only after the methods are rendered, so the default method
                // selection has already set selectedChannel when refreshCouponView reads it.
                couponController.fetchCoupons();
            }
        });
    }


    /**
     * Turns the response into one of three states: the empty view (null envelope, no items, or no
     * supported enabled items), or the content with up to one slot per method. Balance and
     * pay-button binding happen before the item checks, so they run even when the empty view ends
     * up showing.
     */
    private void showPayMethods(PayMethodEnvelope envelope) {
        if (envelope == null) {
            hideAllStates();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        updateBalance(envelope);
        bindPayButton();
        ArrayList<PayMethodEnvelope.PayMethod> list = envelope.items;
        if (list == null || list.size() == 0) {
            hideAllStates();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Keeps only items whose key is in SUPPORTED_PAY_METHOD and that are enabled, in server
        // order.
        ArrayList<PayMethodEnvelope.PayMethod> supportedList = new ArrayList<>();
        for (PayMethodEnvelope.PayMethod e : list) {
            if (PayMethodEnvelope.PayMethod.SUPPORTED_PAY_METHOD.contains(e.key) && e.enabled) {
                supportedList.add(e);
            }
        }
        if (supportedList.size() == 0) {
            hideAllStates();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The method slots are the container's existing children, not views created here. All of
        // them are hidden first so that slots left over from an earlier render do not show.
        // INVISIBLE keeps their layout space.
        int totalMethodViewCount = methodsContainer.getChildCount();
        for (int i = 0; i < totalMethodViewCount; i++) {
            methodsContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        int methodCount = 0;
        for (PayMethodEnvelope.PayMethod method : supportedList) {
            // Methods beyond the slot count are dropped. For example, with 3 slots and 5 supported
            // methods, only the first 3 are shown.
            if (methodCount >= totalMethodViewCount) {
                break;
            }
            // The cast assumes every child of the container is a PayMethodView.
            PayMethodView view = (PayMethodView) methodsContainer.getChildAt(methodCount);
            view.setVisibility(View.VISIBLE);
            ImageView logo = view.findViewById(ResourceUtil.Id.mumuSdkPayMethodsIcon);
            TextView text = view.findViewById(ResourceUtil.Id.mumuSdkPayMethodsName);
            view.loadLogo(method.label);
            // Each branch ties one server key to one SDK channel through the listener. methodCount
            // advances only when one of these five keys matches, so a supported key outside them
            // lets the next method reuse the same slot.
            if ("payment_alipay_app".equals(method.key)) {
                view.setPayMethodKey(method.key);
                logo.setImageResource(ResourceUtil.Drawable.mumuSdkIconPayAlipayNew);
                text.setText(method.name);
                view.setOnClickListener(new PayMethodClickListener(SDKChannelEnum.ALIAPPPAY, method.key));
                view.setVisibility(View.VISIBLE);
                methodCount++;
            } else if ("payment_alipay_qrcode".equals(method.key)) {
                view.setPayMethodKey(method.key);
                logo.setImageResource(ResourceUtil.Drawable.mumuSdkIconPayAlipayNew);
                text.setText(method.name);
                view.setOnClickListener(new PayMethodClickListener(SDKChannelEnum.ALISUPERQRPAY, method.key));
                view.setVisibility(View.VISIBLE);
                methodCount++;
            } else if ("payment_weixin_qrcode".equals(method.key)) {
                view.setPayMethodKey(method.key);
                logo.setImageResource(ResourceUtil.Drawable.mumuSdkIconPayWeixinNew);
                text.setText(method.name);
                view.setOnClickListener(new PayMethodClickListener(SDKChannelEnum.WEIXINQRPAY, method.key));
                view.setVisibility(View.VISIBLE);
                methodCount++;
            } else if ("payment_weixin_h5".equals(method.key)) {
                view.setPayMethodKey(method.key);
                logo.setImageResource(ResourceUtil.Drawable.mumuSdkIconPayWeixinNew);
                text.setText(method.name);
                view.setOnClickListener(new PayMethodClickListener(SDKChannelEnum.WEIXINH5PAY, method.key));
                view.setVisibility(View.VISIBLE);
                methodCount++;
            } else if ("payment_sdk_coin".equals(method.key)) {
                view.setPayMethodKey(method.key);
                logo.setImageResource(ResourceUtil.Drawable.mumuSdkIconPaySdkCoin);
                text.setText(method.name);
                view.setOnClickListener(new PayMethodClickListener(SDKChannelEnum.SDKCOINPAY, method.key));
                view.setVisibility(View.VISIBLE);
                methodCount++;
            }
        }
        // Runs after every slot has its listener, so the simulated click goes through the normal
        // selection path before the content view is shown.
        selectDefaultMethod(envelope.defaultChoice);
        if (methodCount == 0) {
            hideAllStates();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hideAllStates();
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Selects a method by key by clicking its view. An empty key or an empty container selects
     * nothing, which leaves the pay button inert until the user taps a method. Only the first
     * matching child is clicked.
     */
    private void selectDefaultMethod(String methodKey) {
        if (TextUtils.isEmpty(methodKey) || methodsContainer == null
                || methodsContainer.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < methodsContainer.getChildCount(); i++) {
            PayMethodView v = (PayMethodView) methodsContainer.getChildAt(i);
            if (TextUtils.equals(methodKey, v.getPayMethodKey())) {
                // performClick fires the PayMethodClickListener, so the default selection updates
                // the same fields and amount view as a real tap.
                v.performClick();
                break;
            }
        }
    }

    /**
     * Negative balances are displayed as 0, but coinBalance keeps the raw value. For example, -5
     * shows "0" while staying below any price, so coin pay is marked insufficient.
     */
    private void updateBalance(PayMethodEnvelope PayMethodEnvelope) {
        if (PayMethodEnvelope != null && rootView != null) {
            int balance = PayMethodEnvelope.coinBalance;
            coinBalance = balance;
            boolean hasRechargeActivity = PayMethodEnvelope.hasRechargeActivity;
            TextView balanceTextView = rootView.findViewById(ResourceUtil.Id.mumuSdkCoinBalance);
            TextView rechargeActivityTextView = rootView.findViewById(ResourceUtil.Id.mumuSdkRechargeActivity);
            if (balanceTextView != null && rechargeActivityTextView != null) {
                if (balance >= 0) {
                    balanceTextView.setText(String.format(getString(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasCoinNum), String.valueOf(balance)));
                } else {
                    balanceTextView.setText(String.format(getString(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasCoinNum), String.valueOf(0)));
                }
                balanceTextView.setVisibility(View.VISIBLE);
                if (hasRechargeActivity) {
                    rechargeActivityTextView.setText(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinRechargeActivity);
                    rechargeActivityTextView.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalRechargeActivity));
                } else {
                    rechargeActivityTextView.setText(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinRechargeNormal);
                    rechargeActivityTextView.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBrand));
                }
                rechargeActivityTextView.setVisibility(View.VISIBLE);
                // The recharge link opens the wallet's coin-recharge screen, the same destination
                // the pay button uses when coins run short.
                rechargeActivityTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.pushFragment(WalletFragment.newInstance("coin_recharge"), true);
                    }
                });
                // Hidden after the visibility and listener were set, so payType 2 never shows the
                // link.
                if (payType == 2) {
                    rechargeActivityTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Bound again on every successful load; each call replaces the previous listener on the same
     * button.
     */
    private void bindPayButton() {
        if (rootView != null) {
            MuMuLoadingButton payButton = rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMethodKey == null || selectedChannel == null) {
                        return;
                    }

                    // The pay-password check comes before the balance check, so a coin-pay user
                    // without a password sees the setup guide even when their balance is low.
                    if (needsPayPasswordSetup(selectedChannel)) {
                        host.pushFragment(PayPasswordGuideFragment.newInstance(), true,
                                "PayPswSetGuideFragment");
                        return;
                    }

                    // Relies on coinStatus having been set by the last amount or coupon refresh
                    // for the coin channel. A value of 2 redirects to recharge instead of paying.
                    if (selectedChannel == SDKChannelEnum.SDKCOINPAY) {
                        if (coinStatus == 2) {
                            MessageToast.showResText(ResourceUtil.Strings.mumuSdkSdkCoinToastCoinNoEnough);
                            host.pushFragment(WalletFragment.newInstance("coin_recharge"), true);
                            return;
                        }
                    }
                    // The event name is the lowercased method key, e.g. "payment_sdk_coin".
                    AnalyticsReporter.reportEvent(selectedMethodKey.toLowerCase());
                    loadingView.startLoading();
                    loadingView.setVisibility(View.VISIBLE);

                    // Checks the limit against the original order price from the request params,
                    // not the coupon-reduced amount. The loader stays up until the callback.
                    // onChannelSelected reads selectedChannel when the callback fires, not when
                    // the button was tapped.
                    DefendManager.instance.checkConsumeLimit(host.payRequest.getParams().price, getPayMode(), new DefendManager.ResultCallback() {
                        @Override
                        public void onResult(boolean pass, String reason) {
                            loadingView.setVisibility(View.INVISIBLE);
                            loadingView.stopLoading();
                            if (pass) {
                                onChannelSelected(selectedChannel);
                            } else {
                                DefendManager.instance.launchWarning(host, reason, false);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Any payType other than 2 maps to mode 1, so 0 or 3 also become 1.
     */
    private int getPayMode() {
        return payType == 2 ? 2 : 1;
    }

    /**
     * Only coin pay can require a password. Missing user info returns false, so it does not block
     * the payment.
     */
    private boolean needsPayPasswordSetup(SDKChannelEnum channelEnum) {
        if (channelEnum == SDKChannelEnum.SDKCOINPAY) {
            UserCenterInfo userCenterInfo = DataManager.getInstance().getUserCenterInfo(
                    DataManager.getInstance().getUid());
            return userCenterInfo != null && !userCenterInfo.isSetPayPsw();
        }
        return false;
    }


    /**
     * Called before the clicked view's show(), so at most one slot is marked selected. Children
     * that are not PayMethodView are skipped.
     */
    private void clearMethodSelection() {
        int viewCount = methodsContainer.getChildCount();
        if (viewCount <= 0) {
            return;
        }
        for (int i = 0; i < viewCount; i++) {
            View child = methodsContainer.getChildAt(i);
            if (child instanceof PayMethodView) {
                ((PayMethodView) child).hide();
            }
        }
    }

    /**
     * Callers hide all four state views and then make exactly one visible, keeping the states
     * mutually exclusive.
     */
    private void hideAllStates() {
        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Throws IllegalArgumentException when the host has no request or its params are invalid.
     * Otherwise it copies the order params and the current coupon into the option and starts the
     * pay activity, whose result returns with the given request code and extra keys.
     */
    public void startPayActivity(
            Fragment fragment, int requestCode, SDKChannelEnum channelEnum, String resultCodeKey,
            String resultMsgKey, String resultChannelKey) {
        String couponId = null;
        int couponRebate = 0;

        if (host.payRequest == null || !host.payRequest.isParamsValid()) {
            throw new IllegalArgumentException("pay param is invalid");
        }

        PayRequest.Params params = host.payRequest.getParams();
        CouponsChoiceEnvelope.Order checkedCouponItem = host.payRequest.getOrder();
        // payType 2 never carries a coupon, even if an order is stored.
        if (payType == 2) {
            checkedCouponItem = null;
        }
        PayDummyActivity.Option option = new PayDummyActivity.Option();
        option.SDKChannel = channelEnum;
        option.customData = params.customData;
        option.serverId = params.serverId;
        option.roleId = params.roleId;
        option.callbackUrl = params.callbackUrl;
        option.orderId = params.orderId;
        option.price = params.price;
        option.productId = params.productId;
        option.productName = params.productName;
        option.resultCodeKey = resultCodeKey;
        option.resultMsgKey = resultMsgKey;
        option.resultChannelKey = resultChannelKey;
        // Without a coupon order, the option carries a null coupon id and a rebate of 0.
        option.couponId = checkedCouponItem != null ? checkedCouponItem.getCouponId() : couponId;
        option.couponRebate = checkedCouponItem != null ? checkedCouponItem.getDeductPrice() : couponRebate;
        option.payType = payType;

        PayDummyActivity.startForResult(fragment, requestCode, option);
    }

    @Override
    public boolean isAvailable() {
        // The negative button, labelled with the stop-confirm OK string, cancels the payment. The
        // positive button has no listener, so it only dismisses the dialog and the user stays on
        // this screen.
        new ButtonDialog.AlertBuilder(getActivity())
                .setMessage(getActivity().getString(ResourceUtil.Strings.mumuSdkPayStopConfirm))
                .setNegativeButton(
                        ResourceUtil.Strings.mumuSdkPayStopConfirmOk,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                host.setPayResult(PayResult.CANCELED);
                            }
                        })
                .setPositiveButton(ResourceUtil.Strings.mumuSdkPayStopConfirmCancel, null)
                .createAndShow();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; other result codes for either request are ignored. A
        // missing result code extra defaults to -1, which falls into onPayResult's unsupported
        // branch.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            int resultCodeWanted = data.getIntExtra(
                    "pay_result_code",
                    -1);
            String resultMsgWanted = data.getStringExtra("pay_result_msg");
            SDKChannelEnum sdkChannel = (SDKChannelEnum) data.getSerializableExtra(
                    "pay_result_channel");
            onPayResult(sdkChannel, resultCodeWanted, resultMsgWanted);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            couponController.handleCouponResult(data);
        }
    }

    /**
     * Maps the channel's result code to host state. 0 shows the failure screen and marks the
     * status FAILED. 1 marks SUCCESS. 2 reports PAYING. 3 reports CANCELED. Any other code is only
     * logged.
     */
    public void onPayResult(SDKChannelEnum sdkChannel, int resultCode, String resultMsg) {
        Logger.innerDebug(String.format(
                Locale.getDefault(), "matrixSDK callback pay : [code : %d], [msg: %s]", resultCode,
                resultMsg));
        PayChannel channel = Const.toPayChannel(sdkChannel);
        switch (resultCode) {
            case 0:
                host.showFragment(PayResultFragment.newInstance(channel, PayResult.FAILED, resultMsg));
                host.setPayStatus(PayStatus.FAILED);
                break;
            case 1:
                host.setPayStatus(PayStatus.SUCCESS);
                // For payType 2, success does not show the result screen. It pushes a recharge
                // screen chosen by whether the user has set a pay password.
                if (payType == 2) {
                    UserCenterInfo userCenterInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
                    if (userCenterInfo != null && userCenterInfo.isSetPayPsw()) {
                        host.pushFragment(RechargeEmptyFragment.newInstance(), true);
                    } else {
                        host.pushFragment(RechargeInfoFragment.newInstance(), true);
                    }
                } else {
                    host.showFragment(PayResultFragment.newInstance(channel, PayResult.SUCCESS, resultMsg));
                }

                break;
            case 2:
                host.setPayResult(PayResult.PAYING);
                break;
            case 3:
                host.setPayResult(PayResult.CANCELED);
                break;
            default:
                Logger.outerError("pay code not supported");
                break;
        }
    }

    /**
     * Converts the price to fen and falls back to 0 when it cannot be parsed. For coin pay, it
     * shows the price as a coin count and sets coinStatus. Any other channel resets coinStatus to
     * 0 and hands the display to the coupon view.
     */
    private void refreshAmountView() {
        int amountFen = 0;
        try {
            double amountYuan = Double.parseDouble(price);
            amountFen = (int) Math.round(amountYuan * 100.0D);
        } catch (Exception exception) {
        }
        if (selectedChannel == SDKChannelEnum.SDKCOINPAY) {
            couponText.setText(getString(ResourceUtil.Strings.mumuSdkCouponNoAvailable));
            couponController.setCouponStyle(true, true);
            amountText.setText(getString(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasCoinNum, String.valueOf(amountFen)));
            couponHint.setVisibility(View.GONE);
            discountText.setVisibility(View.GONE);
            // Insufficient when the balance is below the price or is exactly 0. For example,
            // balance 600 against price "6.50" (650) gives status 2, and balance 0 also gives 2
            // even when the price parsed to 0.
            if (coinBalance < amountFen || coinBalance == 0) {
                couponHint.setVisibility(View.VISIBLE);
                couponHint.setText(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasNotEnoughSdkCoin);
                coinStatus = 2;
            } else {
                // INVISIBLE rather than GONE keeps the hint's space so the layout does not shift.
                couponHint.setVisibility(View.INVISIBLE);
                coinStatus = 1;
            }
        } else {
            coinStatus = 0;
            couponController.refreshCouponView();
        }
    }

    /**
     * Reached only after the consume-limit check passes. ALIAPPPAY and WEIXINH5PAY launch the pay
     * activity with request code 1 and the same extra keys onActivityResult reads. The QR channels
     * show PayQrFragment. Coin pay pushes the PIN screen with the price in fen, and nothing is
     * pushed if the price fails to parse.
     */
    private void onChannelSelected(SDKChannelEnum channelEnum) {
        switch (channelEnum) {
            case ALIAPPPAY:
            case WEIXINH5PAY:
                startPayActivity(
                        this, 1, channelEnum,
                        "pay_result_code", "pay_result_msg", "pay_result_channel");
                break;

            case WEIXINQRPAY:
            case ALISUPERQRPAY:
                host.showFragment(PayQrFragment.newInstance(Const.toPayChannel(channelEnum), payType));
                break;
            case SDKCOINPAY:
                try {
                    double priceYuan = Double.parseDouble(price);
                    int priceFen = (int) Math.round(priceYuan * 100.0D);
                    host.pushFragment(PinPayFragment.newInstance(priceFen,
                            host.payRequest.getParams().productName), true);
                } catch (Exception e) {

                }
                break;
            default:
                break;

        }
    }

    /**
     * Created once per rendered slot, fixing which channel and key that slot selects.
     */
    private class PayMethodClickListener implements View.OnClickListener {
        private SDKChannelEnum channel;
        private String methodKey;

        PayMethodClickListener(SDKChannelEnum chan, String methodKv) {
            this.channel = chan;
            this.methodKey = methodKv;
        }

        @Override
        public void onClick(View v) {
            // The order matters: clear the other slots, mark this one, store the selection, then
            // refresh. refreshAmountView reads selectedChannel, so it must come after the fields
            // are set.
            clearMethodSelection();
            PayMethodView child = (PayMethodView) v;
            child.show();
            selectedChannel = channel;
            selectedMethodKey = methodKey;
            refreshAmountView();
        }
    }

    /**
     * Keeps the coupon state on host.payRequest rather than in this fragment, so the chosen order
     * survives while the coupon list replaces this fragment.
     */
    private class CouponController {

        /**
         * Requests a coupon order only when none is stored yet; otherwise it just redraws the
         * current one. The request sends the price in fen, e.g. "12.00" as 1200.
         */
        private void fetchCoupons() {
            if (host.payRequest == null) {
                return;
            }
            if (host.payRequest.getOrder() == null) {
                double priceYuan = Double.valueOf(price);
                int priceFen = (int) Math.round(priceYuan * 100.0D);

                SdkApiClient.getInstance().requestCouponChoice(priceFen, payType, new NetworkCallback(
                        getActivity()) {

                    @Override
                    public void onSuccess(Object object) {
                        handleCouponEnvelope((CouponsChoiceEnvelope) object);
                    }

                    public void handleCouponEnvelope(CouponsChoiceEnvelope envelope) {
                        if (!isAdded()) {
                            return;
                        }
                        // The usable-coupon flag is derived from the usable count before the order
                        // is stored, and refreshCouponView reads it when no coupon is chosen.
                        Order autoCouponItem = envelope.getOrderInfo();
                        if (autoCouponItem != null) {
                            autoCouponItem.setHasUsableCoupon(envelope.getUsableCount() > 0);
                        }
                        // Stores whatever order the response holds, including null, which the view
                        // then treats as no coupon.
                        host.payRequest.setOrder(envelope.getOrderInfo());
                        refreshCouponView();
                    }

                    @Override
                    public void onError(String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        super.onError(msg);
                        // A failed request clears any stored order, so the view falls back to the
                        // full price.
                        host.payRequest.setOrder(null);
                        refreshCouponView();
                    }
                });
            } else {
                refreshCouponView();
            }
        }

        /**
         * Passes the price and current order to the coupon list, and sets this fragment as its
         * target so the choice can be delivered back to it.
         */
        private void openCouponList() {
            if (host.payRequest == null) {
                return;
            }
            Fragment fragment = CouponChoiceFragment.newInstance(
                    price, host.payRequest.getOrder());
            fragment.setTargetFragment(PaymentFragment.this, 0);
            host.replaceFragment(fragment, ResourceUtil.Anim.mumuSdkSlideInRight,
                    ResourceUtil.Anim.mumuSdkSlideOutLeft, true);
        }

        /**
         * Accepts only an Order in the extra. A missing extra or any other type leaves the stored
         * order unchanged.
         */
        private void handleCouponResult(Intent intent) {
            if (host.payRequest == null) {
                return;
            }
            Serializable theItem = intent.getSerializableExtra("select_coupon");
            if (theItem instanceof Order) {
                host.payRequest.setOrder((Order) theItem);
                refreshCouponView();
            }
        }

        /**
         * Decides the coupon line in priority order. Coin pay shows the coin amount and sets
         * coinStatus. No order or payType 2 shows the full price. A null coupon id offers
         * selection only if usable coupons exist. An empty id prompts selection. Any other id
         * shows the applied coupon.
         */
        private void refreshCouponView() {
            if (host.payRequest == null) {
                return;
            }
            Order autoItem = host.payRequest.getOrder();
            // Duplicates refreshAmountView's coin branch, so a coupon response arriving while coin
            // pay is selected keeps coinStatus current.
            if (selectedChannel == SDKChannelEnum.SDKCOINPAY) {
                int amountFen = 0;
                try {
                    double amountYuan = Double.parseDouble(price);
                    amountFen = (int) Math.round(amountYuan * 100.0D);
                } catch (Exception e) {

                }
                couponText.setText(getString(ResourceUtil.Strings.mumuSdkCouponNoAvailable));
                couponController.setCouponStyle(true, true);
                amountText.setText(getString(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasCoinNum, String.valueOf(amountFen)));
                couponHint.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                if (coinBalance < amountFen || coinBalance == 0) {
                    couponHint.setVisibility(View.VISIBLE);
                    couponHint.setText(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinHasNotEnoughSdkCoin);
                    coinStatus = 2;
                } else {
                    couponHint.setVisibility(View.INVISIBLE);
                    coinStatus = 1;
                }
                return;
            }


            if (autoItem == null || payType == 2) {
                couponText.setText(getString(ResourceUtil.Strings.mumuSdkCouponNoAvailable));
                couponController.setCouponStyle(true, true);
                amountText.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceNew, price));
                couponHint.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                return;
            }
            // A null id means no coupon is chosen; the text and style depend on the usable flag
            // set in fetchCoupons.
            if (autoItem.getCouponId() == null) {
                couponText.setText(autoItem.hasUsableCoupon() ? getString(ResourceUtil.Strings.mumuUserCenterCouponPleaseSelect)
                        : getString(ResourceUtil.Strings.mumuSdkCouponNoAvailable));
                setCouponStyle(!autoItem.hasUsableCoupon(), true);
                amountText.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceNew, price));
                couponHint.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(autoItem.getCouponId())) {
                couponText.setText(getString(ResourceUtil.Strings.mumuUserCenterCouponPleaseSelect));
                setCouponStyle(true, true);
                amountText.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceNew, price));
                couponHint.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            } else {
                // Amounts are in fen. shouldPay at or below 0 is shown as 1, i.e. 0.01. A
                // deduction of 300 becomes 3.0 yuan, and a deduction at or below 0 becomes 0.
                int amountToPay = autoItem.getShouldPay() <= 0 ? 1 : autoItem.getShouldPay();
                float discountYuan = autoItem.getDeductPrice() <= 0 ? 0f : autoItem.getDeductPrice() / 100f;
                couponText.setText(!TextUtils.isEmpty(autoItem.getCouponName()) ? autoItem.getCouponName()
                        : getString(ResourceUtil.Strings.mumuUserCenterCouponPleaseSelect));
                setCouponStyle(false, true);
                amountText.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceFormatNew, amountToPay / 100f));
                // The discount line is shown only when the coupon's par value is positive, though
                // its text is always updated.
                discountText.setVisibility(autoItem.getCouponPar() > 0 ? View.VISIBLE : View.GONE);
                // Formatted as a negative amount, e.g. 3.0 becomes -3.0.
                discountText.setText(getString(ResourceUtil.Strings.mumuSdkPayPriceFormatNew, -discountYuan));
                couponHint.setVisibility(View.VISIBLE);
                couponHint.setText(Html.fromHtml(
                        getResources().getString(ResourceUtil.Strings.mumuSdkCustomPayPlatformCoinMiniNotify, discountYuan)));
            }

        }

        /**
         * Only the first flag affects the look. When set, the coupon uses the White30 text colour
         * and gray arrow. Otherwise it uses White65 and the regular arrow. Neither case changes
         * whether taps are handled.
         */
        private void setCouponStyle(boolean disabled, boolean disabledA) {
            if (disabled) {
                couponText.setTextColor(getContext().getResources().getColor(ResourceUtil.Color.mumuSdkGlobalWhite30));
                couponIcon.setImageResource(ResourceUtil.Drawable.mumuSdkCouponEnterNewGray);
            } else {
                couponText.setTextColor(getContext().getResources().getColor(ResourceUtil.Color.mumuSdkGlobalWhite65));
                couponIcon.setImageResource(ResourceUtil.Drawable.mumuSdkCouponEnterNew);
            }
        }
    }
}
