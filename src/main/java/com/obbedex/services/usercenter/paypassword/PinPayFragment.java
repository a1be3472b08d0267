/*
 * Pay-with-coins screen built on the PIN input. It submits the entered PIN and the host's pay
 * request, then polls the order result until it resolves. The submit callback either reports the
 * remaining PIN attempts (response code 2102) or stores the returned order id and posts
 * pollRunnable on the main-thread handler. Each poll either replaces this screen with the success
 * result, restores the button on failure statuses, or reposts itself after 500 ms. onStop clears
 * active and removes the pending poll, and both orderId and active are shared between the submit
 * callback and the poll.
 */
package com.obbedex.services.usercenter.paypassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.SdkCoinPayOrderEnvelope;
import com.obbedex.services.api.envelope.SdkCoinPayOrderResultEnvelope;
import com.obbedex.services.core.Const;
import com.obbedex.services.pay.PayResultFragment;
import com.obbedex.services.usercenter.IdentifyUserFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageToast;

public class PinPayFragment extends PinInputFragment {

    
    public PinPayFragment() {
        // Any non-zero mode makes PinInputFragment inflate the commit-password layout.
        this.mode = 1;
    }

    /**
     * Passes the coin amount and goods name through arguments, where onCreateView reads them back
     * to label the screen and build the pay request.
     */
    public static PinPayFragment newInstance(int goodValueForSdk, String goodNameForSdk) {
        PinPayFragment fragment = new PinPayFragment();
        Bundle b = new Bundle();

        b.putInt("good_value_for_sdk", goodValueForSdk);
        b.putString("good_name_for_sdk", goodNameForSdk);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Bound to the main looper, so each poll and its UI updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set false in onStop so an in-flight result callback does not repost the poll after the
     * screen stops.
     */
    private boolean active = true;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Without an order id there is nothing to query, so the confirm button is restored and
            // polling ends.
            if(TextUtils.isEmpty(orderId)){
                enableConfirmWithText(getString(ResourceUtil.Strings.mumuSdkAlertConfirm));
                return;
            }
            SdkApiClient.getInstance()
                    .requestPayOrderResult(orderId, new ApiCallback<SdkCoinPayOrderResultEnvelope>(host) {
                        @Override
                        public void onFailure(int code, String msg) {
                            if(PinPayFragment.this.isAdded()) {
                                MessageToast.showText(msg);
                                enableConfirmWithText(PinPayFragment.this.getString(ResourceUtil.Strings.mumuSdkAlertConfirm));
                            }
                        }

                        @Override
                        public void onSuccess(SdkCoinPayOrderResultEnvelope resp) {
                            // A detached fragment, a stopped screen or an empty response ends
                            // polling without touching the UI.
                            if(!PinPayFragment.this.isAdded() || !active || resp == null || resp.data == null) {
                                return;
                            }
                            // Status 4 pops the back stack and shows the success result. Statuses
                            // 2 and 3 show the server message and re-enable confirm. Any other
                            // status polls again after 500 ms, so a run of pending results keeps
                            // querying until one of those statuses arrives or onStop removes the
                            // callback.
                            if(resp.data.status == 4) { // 支付成功
                                PinPayFragment.this.host.getSupportFragmentManager().popBackStackImmediate();
                                PinPayFragment.this.host.replaceFragment(PayResultFragment.newInstance(Const.PayChannel.SDK_COIN, Const.PayResult.SUCCESS, resp.getMsg()));
                                return;
                            }else if(resp.data.status == 3 || resp.data.status == 2) {
                                MessageToast.showText(resp.getMsg());
                                enableConfirmWithText(PinPayFragment.this.getString(ResourceUtil.Strings.mumuSdkAlertConfirm));
                                return;
                            }
                            // 轮询
                            handler.postDelayed(pollRunnable, 500l);
                        }
                    });
        }
    };

    private View goodsInfoButton;
    private TextView remainChanceView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        goodsInfoButton = rootView.findViewById(ResourceUtil.Id.mumuSdkChagePwsBtn);
        remainChanceView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkCommitSdkPayPwsFailTips);

        // chanceExhausted can already be true from an earlier view of this same instance. In that
        // case the zero-attempts notice is shown again and the button stays locked.
        showGoodsInfoButton();
        if(chanceExhausted) {
            showRemainChance(5, 0);
        }

        // Despite the field name, tapping this starts the pay-password identify flow under the
        // given fragment tag.
        goodsInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置支付密码
                IdentifyUserFragment.startPayPasswordIdentify(host, "fragment_tag_goods_info");
            }
        });

        Bundle bundle = getArguments();
        if(bundle != null) {
            final int goodsValue = bundle.getInt("good_value_for_sdk");
            final String goodsName = bundle.getString("good_name_for_sdk");

            // Shows the pay tip in the error view and installs the submit handler. Submitting does
            // nothing unless the host holds a pay request with parameters.
            showErrorWithAction(host.getResources().getString(ResourceUtil.Strings.mumuSdkSdkCoinCommitSdkPayPswTips), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 提交付款
                    if(host.payRequest != null && host.payRequest.getParams()!=null) {
                        // Disabled with a "paying" label until a callback restores it, which
                        // blocks a second submit while one is pending.
                        disableConfirmWithText(host.getResources().getString(ResourceUtil.Strings.mumuSdkSdkCoinPaying));

                        // The quantity is fixed at 1, and the request's price string is parsed
                        // with Float.parseFloat, so it must be numeric text.
                        SdkApiClient.getInstance()
                                .requestSdkCoinPay(goodsValue, getInputCode(), host.payRequest.getParams().orderId, host.payRequest.getParams().productId, host.payRequest.getParams().productName,
                                        1, Float.parseFloat(host.payRequest.getParams().price), host.payRequest.getParams().callbackUrl, host.payRequest.getParams().serverId, host.payRequest.getParams().roleId,
                                        host.payRequest.getParams().customData, new ApiCallback<SdkCoinPayOrderEnvelope>(host) {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // A failed submit shows the message, empties the boxes and
                                        // restores the confirm label. The button stays disabled
                                        // until six digits are entered again.
                                        if(PinPayFragment.this.isAdded()) {
                                            MessageToast.showText(msg);
                                            clearCode();
                                            enableConfirmWithText(PinPayFragment.this.getString(ResourceUtil.Strings.mumuSdkAlertConfirm));
                                        }
                                    }
                                    @Override
                                    public void onSuccess(SdkCoinPayOrderEnvelope resp) {
                                        if(!PinPayFragment.this.isAdded() || resp == null) {
                                            return;
                                        }

                                        // Code 2102 is handled as a wrong-PIN reply carrying the
                                        // attempt counters. Any other successful reply is treated
                                        // as an order created.
                                        if(resp.getCode() == 2102) {
                                            showRemainChance(resp.errorCount, resp.remainChance);
                                            clearCode();
                                        }else {
                                            // 成功
                                            if(resp.data != null && !TextUtils.isEmpty(resp.data.orderId)) {
                                                // Prefers the order id inside data and falls back to
                                                // the top-level orderId when data is missing or its
                                                // id is empty.
                                                orderId = resp.data.orderId;
                                            }else {
                                                orderId = resp.orderId;
                                            }
                                            // Posting starts the first poll immediately; later
                                            // polls come from the 500 ms repost.
                                            handler.post(pollRunnable);
                                        }
                                    }
                                });
                        
                    }
                }
            });

            // Overrides the "next" label that showErrorWithAction just set.
            confirmButton.setText(host.getResources().getString(ResourceUtil.Strings.mumuSdkAlertConfirm));

            TextView shouldPayValue = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkShouldPayValue);
            shouldPayValue.setVisibility(View.VISIBLE);
            // Joins the amount and the unit literal, so a value of 100 shows "100Mu币".
            shouldPayValue.setText(String.format("%s%s", goodsValue, "Mu币"));

            TextView shouldGoodsName = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkShouldGoodsName);
            shouldGoodsName.setVisibility(View.VISIBLE);
            shouldGoodsName.setText(goodsName);
        }

        return rootView;
    }

    private void showGoodsInfoButton() {
        goodsInfoButton.setVisibility(View.VISIBLE);
    }

    private void enableConfirmWithText(String text) {
        // The label is set even when enableConfirm does nothing because chances are exhausted.
        enableConfirm();
        confirmButton.setText(text);
    }

    private void disableConfirmWithText(String text) {
        disableConfirm();
        confirmButton.setText(text);
    }
    
    /**
     * Clears the entered code and resets the button label. A negative remainChance leaves the
     * attempts view hidden. Zero sets chanceExhausted and disables confirm for the rest of this
     * instance. For example, remainChance 2 shows the tip with 2, and the button stays disabled
     * only until six new digits are entered.
     */
    private void showRemainChance(int errorCount, int remainChance) {
        clearCode();

        confirmButton.setText(host.getResources().getString(ResourceUtil.Strings.mumuSdkAlertConfirm));

        if(remainChance >= 0) {
            remainChanceView.setVisibility(View.VISIBLE);
            String text = host.getResources().getString(ResourceUtil.Strings.mumuSdkCommitPayPwsFialTips, remainChance);
            remainChanceView.setText(Html.fromHtml(text));
            if(remainChance == 0) {
                chanceExhausted = true;
                disableConfirm();
            }
        }
    }

    /**
     * Written by the submit callback and read by each run of pollRunnable.
     */
    private String orderId;

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms the flag, but it does not restart a poll that onStop removed.
        this.active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.active = false;
        // Drops a poll queued by postDelayed; an in-flight request sees active false and does not
        // repost.
        this.handler.removeCallbacks(pollRunnable);
    }
}
