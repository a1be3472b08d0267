/*
 * Holds the state of one SDK session. init asks ChannelFactory for a channel per SDKChannelEnum
 * value and groups the values under the instance returned, so one instance serving several values
 * is initialised and resumed once. login only stores the user id and token in LoginInfoEntity's
 * static fields. pay asks the factory again and forwards the order only if init has run and the
 * returned instance is a key of the map; otherwise the pay callback gets PAY_FAIL. exit empties
 * the map, calls ChannelFactory.clear() and drops the config and login fields, so init must run
 * again before pay.
 */
package com.netease.ntunisdk.matrixsdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKCode;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKInitConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.loginchannel.LoginInfoEntity;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the init config and the channels built from it, and hands login, pay and the activity
 * resume to them.
 */
public class MatrixSDK extends MatrixSDKBase {

	/**
	 * Puts the init result, and pay failures raised off the main thread, on the main looper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SDKInitConfig initConfig;

	// Each channel instance once, with the enums it serves.
	private final Map<ChannelBase, List<SDKChannelEnum>> channels = new LinkedHashMap<>();

	/**
	 * Sets the config on every channel and runs its init. The channels report on the UI thread;
	 * their reports are gathered and handed to the caller once, as success or as failure with the
	 * channels that failed.
	 */
	@Override
	public void init(Context context, SDKInitConfig config, final SDKInitCallBack callBack) {
		SdkLog.d("init, config:" + config);
		initConfig = config;
		// A second init rebuilds the map from scratch, so channels from an earlier init are no
		// longer resumed or accepted by pay.
		channels.clear();
		for (SDKChannelEnum sdkce : SDKChannelEnum.values()) {
			ChannelBase channel = ChannelFactory.createChannel(sdkce);
			if (channel == null) {
				continue;
			}
			// When the factory returns the same instance for two enum values, both values land in
			// that instance's list.
			List<SDKChannelEnum> served = channels.get(channel);
			if (served == null) {
				served = new ArrayList<>();
				channels.put(channel, served);
			}
			served.add(sdkce);
		}

		// Shared by every channel's callback. A failing channel adds every enum it serves, so the
		// caller's array lists enum values, not instances.
		final List<SDKChannelEnum> failed = new ArrayList<>();
		for (final Map.Entry<ChannelBase, List<SDKChannelEnum>> entry : channels.entrySet()) {
			ChannelBase channel = entry.getKey();
			channel.setSDKInitConfig(config);
			channel.channelInit(context, new SDKInitCallBack() {
				@Override
				public void initCallBack(int code, String msg, SDKChannelEnum[] failChannels) {
					if (code != SDKCode.INIT_SUCCES) {
						SdkLog.w("channel init fail:" + entry.getValue() + ", msg:" + msg);
						failed.addAll(entry.getValue());
					}
				}
			});
		}

		// Posted after the channels' own reports, so it runs once they have all arrived.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A missing callback is only logged; the channels have still been initialised.
				if (callBack == null) {
					SdkLog.e("please set SDKInitCallBack...");
				} else if (failed.isEmpty()) {
					callBack.initCallBack(SDKCode.INIT_SUCCES, "", new SDKChannelEnum[0]);
				} else {
					callBack.initCallBack(SDKCode.INIT_FAIL, "channel init fail",
							failed.toArray(new SDKChannelEnum[failed.size()]));
				}
			}
		});
	}

	@Override
	public void login(Context context, String userId, String loginToken) {
		SdkLog.d("login, userId:" + userId);
		LoginInfoEntity.userId = userId;
		LoginInfoEntity.loginToken = loginToken;
	}

	@Override
	public void pay(Context context, SDKChannelEnum sdkce, String appOrderId, double orderPrice,
			String orderCurrency, String productId, String productName, SDKPayConfig payConfig,
			SDKPayCallBack payCallBack, SDKQrStatusCallBack qrStatusCallBack) {
		SdkLog.d(String.format("pay, channel=%s, appOrderId=%s, price=%s, config=%s", sdkce, appOrderId, orderPrice, payConfig));
		// A null enum is handled like an unsupported one and never reaches the factory.
		ChannelBase channel = sdkce == null ? null : ChannelFactory.createChannel(sdkce);
		if (channel == null) {
			SdkLog.e("channel not supported:" + sdkce);
			payFail(payCallBack, "不支持的支付渠道:" + sdkce);
		} else if (initConfig == null || !channels.containsKey(channel)) {
			SdkLog.e("please init first");
			payFail(payCallBack, "SDK未初始化");
		} else {
			channel.channelPay(context, sdkce, appOrderId, orderPrice, orderCurrency, productId, productName,
					payConfig, payCallBack, qrStatusCallBack);
		}
	}

	private void payFail(final SDKPayCallBack payCallBack, final String msg) {
		// Without a callback the failure is only logged and no report is made.
		if (payCallBack == null) {
			SdkLog.e("please set SDKPayCallBack...");
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				payCallBack.payCallBack(SDKCode.PAY_FAIL, msg, "");
			}
		};
		// On the main thread the failure is reported before pay returns. From any other thread it
		// is posted and arrives later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	@Override
	public void exit() {
		SdkLog.d("exit");
		channels.clear();
		ChannelFactory.clear();
		initConfig = null;
		LoginInfoEntity.userId = "";
		LoginInfoEntity.loginToken = "";
	}

	@Override
	public void onResume() {
		// Each instance is resumed once even if it serves several enums. Before init, or after
		// exit, the map is empty and nothing is resumed.
		for (ChannelBase channel : channels.keySet()) {
			channel.onResume();
		}
	}
}
