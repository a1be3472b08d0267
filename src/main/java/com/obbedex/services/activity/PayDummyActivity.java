/*
 * Runs one payment through SDKApi inside a blank full-screen activity and returns the outcome to
 * the calling fragment. startForResult carries an Option holding order, product, role, coupon and
 * result-key fields. onCreate reads it and posts run on a Handler after 500 ms. run logs the SDK
 * in with the current valid login, builds an SDKPayConfig and starts the pay call. The callback
 * copies code, message and channel into an intent under the caller-chosen keys and finishes after
 * another 500 ms.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.ResourceUtil;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付用到的 Activity
 */
public class PayDummyActivity extends Activity implements Runnable{

    /**
     * Serializable so it can travel whole as the pay_param extra; the result key fields name the
     * extras under which the SDK code, message and channel are written.
     */
    public static final class Option implements Serializable{
        public int payType;
        public String orderId;
        public String callbackUrl;
        public String productId;
        public String productName;
        public String serverId;
        public String roleId;
        public String customData;
        public String price;
        public SDKChannelEnum SDKChannel;
        public String resultCodeKey;
        public String resultMsgKey;
        public String resultChannelKey;
        public String couponId;
        public int couponRebate;
    }

    public static void startForResult(Fragment context,int requestCode, @NonNull Option option) {
        Intent intent = new Intent(context.getActivity(), PayDummyActivity.class);
        intent.putExtra("pay_param", option);
        context.startActivityForResult(intent, requestCode);
    }

    private Handler handler;
    private Option option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.Layout.mumuSdkActivityPayDummy);

        // After a recreation that followed onSaveInstanceState, this returns before option and
        // handler are set, so run is not posted again on the new instance.
        if (savedInstanceState != null && savedInstanceState.getBoolean("state_store", false)) {
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Serializable serializable = intent.getSerializableExtra("pay_param");
        // A missing or foreign pay_param closes the activity without setting a result here.
        if (serializable instanceof Option) {
            option = (Option) serializable;
        } else {
            finish();
            return;
        }

        handler = new Handler();
        // run is this activity itself; onDestroy cancels the delayed post if the activity goes
        // away first.
        handler.postDelayed(this, 500);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always marks the saved state, which onCreate checks so that a second payment is not
        // started.
        outState.putBoolean("state_store", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKApi.getInst().onResume();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        if (option != null) {
            LoginInfo loginInfo = DataManager.getInstance().getValidLogin();
            // Reaching run without a valid login throws instead of paying, so this activity has to
            // start only after a login is stored.
            if (loginInfo == null) {
                throw new RuntimeException("loginInfo should not be null in this step");
            }
            SDKApi.getInst().login(PayDummyActivity.this, loginInfo.getGameUid(), loginInfo.matrixToken);
            SDKPayConfig config= new SDKPayConfig();
            config.setProductCount(1);
            config.setServerId(option.serverId);
            config.setRoleId(option.roleId);
            config.setReserved(option.customData);
            config.setNotifyUrl(option.callbackUrl);
            config.setProductType(getProductType(option.payType));

            // Coupons are attached only for non-point payments with a non-empty couponId, as a
            // one-element array of user_coupon_id and coupon_rebate; if building the object
            // throws, the array is still set, left empty.
            if(option.payType != 2 && !TextUtils.isEmpty(option.couponId)) {
                //设置货币卡代金券使用
                JSONArray coupons = new JSONArray();
                try {
                    JSONObject couponObj = new JSONObject();
                    couponObj.put("user_coupon_id", option.couponId);
                    couponObj.put("coupon_rebate", option.couponRebate);
                    coupons.put(couponObj);
                }catch (Exception e){
                }

                config.setCoupons(coupons);
            }

                // Double.valueOf throws on a null or non-numeric price; the amount is always sent
                // in CNY.
                SDKApi.getInst().pay(PayDummyActivity.this, option.SDKChannel, option.orderId, Double.valueOf(option.price), "CNY",
                        option.productId, option.productName, config, new SDKPayCallBack() {
                            @Override
                            public void payCallBack(final int i, final String s, String s1) {
                                final Intent intent = new Intent();
                                intent.putExtra(option.resultCodeKey, i);
                                intent.putExtra(option.resultMsgKey, s);
                                intent.putExtra(option.resultChannelKey, option.SDKChannel);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result is always RESULT_OK, so the caller has to
                                        // read the code extra to tell success from failure.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }, 500);
                            }
                        });
        }
    }

    /**
     * Maps 2 to point; any other pay type, for example 1, gives an empty string.
     */
    private String getProductType(int paymentType){
        String productType = "";
        switch (paymentType){
            case 2:
                productType = "point";
                break;
        }
        return  productType;
    }
}
