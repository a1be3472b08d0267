/*
 * Drives Alipay payments: the base class first creates the platform order, then the returned order
 * info is either paid in-app or used as a QR code. For in-app pay, a supported plugin is tried
 * first, and the Alipay SDK's blocking payV2 runs on a worker thread only when the plugin does not
 * take the order. For QR pay, the picSize in the order URL is overwritten from the pay config,
 * then the image is downloaded and shown, or the URL is handed to the caller. Results end in
 * payCallBack codes 0 fail, 1 success, 2 pending, 3 cancelled, 4 QR info ready.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.alipay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obbedex.services.core.MPayPluginHelper;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKInitCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.matrixsdk.paychannel.ChannelBase;
import com.netease.ntunisdk.matrixsdk.paychannel.ICreateOrderCallBack;
import com.netease.ntunisdk.matrixsdk.paychannel.entity.CreateOrderResEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝支付联运的具体实现.
 */
public class AlipayChannel extends ChannelBase{
	
	private boolean hasInit = false;
	/**
	 * Reports init success (code 1) with an empty message on every call; no SDK setup happens
	 * here.
	 */
	@Override
	public void channelInit(final Context context, SDKInitCallBack initCallBack) {
		if(!hasInit){//防止多次调用，只需要初始化一次
			hasInit = true;
		}
		SdkLog.d("alipay init callback, code:"+1);
		initCallBack(context, 1, "", null, initCallBack);//简单处理初始化成功。
	}
	
	@Override
	public void channelPay(final Context context, final SDKChannelEnum channel, String appkey, double price, String propID, String name, String desc, final SDKPayConfig payCfg, final SDKPayCallBack payCallBack, final SDKQrStatusCallBack qrStatusCallBack) {
		
		// Runs once the order exists and routes the order info by the requested channel; any other
		// channel is ignored with no callback.
		ICreateOrderCallBack orderCallBack = new ICreateOrderCallBack() {
			
			@Override
			public void callBack(final CreateOrderResEntity orderResEntity) {
				switch (channel) {
				case ALIAPPPAY:
					aliAppPay(context, orderResEntity, payCallBack);
					break;
				case ALISUPERQRPAY: //支付宝码上付
					// Without a QR status listener, the SDK downloads and shows the QR image
					// itself; with one, the caller gets the QR URL and the order status query
					// instead.
					if(qrStatusCallBack == null){
						SdkLog.d("aliQrPay...");
						aliQrPay(context, orderResEntity, payCallBack);
					}else{
						SdkLog.d("aliQrPayByCall...");
						aliQrPayByCall(context, orderResEntity, payCallBack, qrStatusCallBack);
					}
					break;
					
				default:
					break;
				}
			}
		};
		
		// None of the pay paths run until createMatrixOrder invokes orderCallBack with the created
		// order.
		createMatrixOrder(context, channel, appkey, price, propID, name, desc, payCfg, payCallBack, orderCallBack);
	
	}
	
	/**
	 * 支付宝APP支付.
	 * @param context
	 * @param orderResEntity
	 * @param payCallBack
	 */
	private void aliAppPay(final Context context, final CreateOrderResEntity orderResEntity, final SDKPayCallBack payCallBack){
		//判断插件是否支持此次支付
		if(MPayPluginHelper.isPluginSupported()){
			try{
				// The plugin request names the method payAli and carries orderInfo unchanged.
				JSONObject json = new JSONObject();
				json.put("m", "payAli");
				json.put("order", orderResEntity.orderInfo);
				// A true return means the plugin took over this payment, so the SDK is skipped;
				// false, or any throwable, falls through to the Alipay SDK below.
				if(MPayPluginHelper.executePlugin(json.toString(), new MPayPluginHelper.ResultCallback() {
					
					@Override
					public void onResult(final int code, final String msg) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Plugin codes map to pay codes: 0 to 1 success, 10 to 2 pending,
								// 12 to 3 cancelled, and anything else stays 0 failure; for
								// example, plugin code 10 yields payCode 2.
								int payCode = 0; // 支付失败
			                    if(code == 0){
			                        payCode = 1; // 支付成功
			                    }else if(code == 10){
			                        payCode = 2; // 支付待确定
			                    }else if(code == 12){
			                        payCode = 3; // 支付取消
			                    }
			                    payCallBack(context, payCode, msg, payCallBack);
							}
						});
					}
				})){
					return;//插件已处理此次支付，不再调用支付宝SDK
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		// payV2 blocks until the Alipay flow finishes, so it runs on its own thread rather than
		// the caller's.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	PayTask task = new PayTask((Activity) context);
		    	SdkLog.d("orderResEntity.orderInfo:"+orderResEntity.orderInfo);
		        Map<String, String> result = task.payV2(orderResEntity.orderInfo, true);
		        SdkLog.d("alipay.pay:"+ result.toString());
		        aliAppPayCalback(context, payCallBack, result);
		    }
		}).start();
	}
	/**
	 * Converts the SDK result map into a pay code on the UI thread; the context must be an
	 * Activity.
	 */
	private void aliAppPayCalback(final Context context, final SDKPayCallBack payCallBack, final Map<String, String> result){
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PayResult payResult = new PayResult(result);
			        payResult.getResult();
			        // resultStatus 9000 maps to 1, 8000 to 2, 6001 to 3, and any other value,
			        // including null, to 0; the full PayResult text is passed as the message.
			        String resultStatus = payResult.getResultStatus();
			        // 判断resultStatus 为9000则代表支付成功
			        if (TextUtils.equals(resultStatus, "9000")) {
			        	payCallBack(context, 1, payResult.toString(), "", payCallBack);
			        } else if (TextUtils.equals(resultStatus, "8000")) { 
			        	// 判断resultStatus 为8000则代表支付结果待确认
			        	payCallBack(context, 2, payResult.toString(), "", payCallBack);
			        } else if (TextUtils.equals(resultStatus, "6001")) { 
			        	// 判断resultStatus 为6001则代表支付已被用户取消
			        	payCallBack(context, 3, payResult.toString(), "", payCallBack);
			        } else {
			            // 其他值就可以判断为支付失败
			        	payCallBack(context, 0, payResult.toString(), "", payCallBack);
			        }
				}
			});
			
	}
	
	/**
	 * 支付宝二维码支付.
	 * @param context
	 * @param orderResEntity
	 * @param payCallBack
	 */
	private void aliQrPay(final Context context, final CreateOrderResEntity orderResEntity, final SDKPayCallBack payCallBack){
		// An empty or null order string fails at once with code 0, before any thread is started.
		if(TextUtils.isEmpty(orderResEntity.orderInfo)){
			SdkLog.e("生成二维码失败");
			payCallBack(context, 0, "生成二维码失败", "", payCallBack);
		}else{
			// The download runs on a new thread, and showQrDialog and the failure callbacks are
			// called directly from that worker thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					String orderInfo = orderResEntity.orderInfo;
					String preStr = "picSize="; //替换调用方传递的picSize
					// Only a picSize= followed by at least one character is rewritten: the last
					// occurrence plus its next character is swapped for the configured size, so
					// ...&picSize=5 with size 300 becomes ...&picSize=300. String.replace then
					// changes every identical match in the URL, and payConfig must be non-null
					// here.
					if(orderInfo.contains("picSize=") && orderInfo.lastIndexOf("picSize=")+preStr.length()+1 <= orderInfo.length()){
						orderInfo = orderInfo.replace(orderInfo.substring(orderInfo.lastIndexOf("picSize="), orderInfo.lastIndexOf("picSize=")+preStr.length()+1), "picSize=" + orderResEntity.payConfig.getQrPicSize());
						SdkLog.d("orderInfo:"+orderInfo);
					}
					
					HttpURLConnection conn = null;
					try {
						// The rewritten order info is used directly as the image URL; the
						// HTTPQueue timeouts make a stalled server end in the catch branch.
						String qrPath = orderInfo;
						URL url = new URL(qrPath); 
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(HTTPQueue.CONNECTION_TIMEOUT);
						conn.setReadTimeout(HTTPQueue.SO_TIMEOUT);
						InputStream input = conn.getInputStream();
						Bitmap qrBitmap = BitmapFactory.decodeStream(input);
						
						// decodeStream returns null for data that is not an image, which is
						// reported as failure code 0.
						if(qrBitmap != null){
							showQrDialog(context, qrBitmap, orderResEntity, payCallBack);
						}else{
							SdkLog.e("获取数据，生成二维码图片失败");
							payCallBack(context, 0, "获取数据，生成二维码图片失败", "", payCallBack);
						}
					} catch (Exception e) {
						SdkLog.e("获取二维码图片失败：" + e.getMessage());
						payCallBack(context, 0, "获取二维码图片失败", "",payCallBack);
					} finally{
						// The disconnect runs on every outcome; conn stays null only if URL
						// parsing or openConnection threw.
						if (conn != null)
							conn.disconnect();
					}
				}
			}).start();
			
		}
	}
	
	/**
	 * 回传支付宝二维码信息并查询订单状态
	 * @param context
	 * @param orderResEntity
	 * @param payCallBack
	 * @param qrStatusCallBack
	 */
	private void aliQrPayByCall(final Context context, CreateOrderResEntity orderResEntity, final SDKPayCallBack payCallBack, SDKQrStatusCallBack qrStatusCallBack){
		// Same empty-order check as aliQrPay, but here everything runs on the calling thread with
		// no network access.
		if(TextUtils.isEmpty(orderResEntity.orderInfo)){
			SdkLog.e("生成二维码失败");
			payCallBack(context, 0, "生成二维码失败", "", payCallBack);
		}else{
			String orderInfo = orderResEntity.orderInfo;
			String preStr = "picSize="; //替换调用方传递的picSize
			// Same picSize rewrite as in aliQrPay, including the need for a non-null payConfig.
			if(orderInfo.contains("picSize=") && orderInfo.lastIndexOf("picSize=")+preStr.length()+1 <= orderInfo.length()){
				orderInfo = orderInfo.replace(orderInfo.substring(orderInfo.lastIndexOf("picSize="), orderInfo.lastIndexOf("picSize=")+preStr.length()+1), "picSize=" + orderResEntity.payConfig.getQrPicSize());
				SdkLog.d("orderInfo:"+orderInfo);
			}
			
			// Code 4 hands the rewritten QR URL to the caller to render; the order status query
			// starts only after this callback returns.
			payCallBack(context, 4, "获取二维码信息成功", orderInfo, payCallBack);
			queryMatrixOrderStatusByCall(context, orderResEntity, payCallBack, qrStatusCallBack);
		}
	}
	
}
