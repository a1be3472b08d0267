/*
 * Declares the operations a concrete SDK must supply: initialising from a config, logging a user
 * in with an id and token, paying on one SDKChannelEnum channel, exiting, and resuming.
 */
package com.netease.ntunisdk.matrixsdk.base;

import android.content.Context;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKInitConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;

/**
 * What SDKApi forwards to.
 */
public abstract class MatrixSDKBase {

	/**
	 * The outcome of init is reported through the callback given here.
	 */
	public abstract void init(Context context, SDKInitConfig config, SDKInitCallBack callBack);

	public abstract void login(Context context, String userId, String loginToken);

	/**
	 * Each pay call carries its own order fields, price as a double, and two callbacks, so nothing
	 * from init ties to a particular order.
	 */
	public abstract void pay(Context context, SDKChannelEnum channel, String appOrderId, double orderPrice,
			String orderCurrency, String productId, String productName, SDKPayConfig payConfig,
			SDKPayCallBack payCallBack, SDKQrStatusCallBack qrStatusCallBack);

	public abstract void exit();

	public abstract void onResume();
}
