package com.netease.ntunisdk.matrixsdk.api;

import android.content.Context;

import com.netease.ntunisdk.matrixsdk.base.MatrixSDK;
import com.netease.ntunisdk.matrixsdk.base.MatrixSDKBase;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;

//SDK统一接入接口
public class SDKApi {

	/**
	 * Created eagerly at class load; exit() clears it, so the next getInst() builds a fresh
	 * instance with a new MatrixSDK.
	 */
	private static SDKApi uniMatriSDKApi = new SDKApi();

	private MatrixSDKBase matrixSDK;

	public SDKApi(){
		matrixSDK = new MatrixSDK();
	}

	/**
	 * Not synchronized: concurrent calls after exit() can create two separate instances.
	 */
	public static SDKApi getInst(){
		if(uniMatriSDKApi == null) uniMatriSDKApi = new SDKApi();
		return uniMatriSDKApi;
	}

	/**
	 * 设置调试模式<br>
	 * 在导入到游戏工程中后，发布正式版本时需要关闭此选项<br>
	 * 可以方便的输出相关接口调用信息
	 * @param isDebug
	 */
	public void setDebugMode(boolean isDebug){
		// Sets a static flag, so it affects logging for every SDKApi instance, not just this one.
		SdkLog.isDebug = isDebug;
	}

	/**
	 * 初始化
	 * @param activity
	 * @param config 初始化配置
	 * @param callBack 初始化完成后的回调函数，返回code为0代表失败，1代表成功，返回msg为错误原因
	 */
	public void init(Context activity, SDKInitConfig config, SDKInitCallBack callBack){
		matrixSDK.init(activity, config, callBack);
	}

	/**
	 * 登录
	 * @param activity
	 * @param extra
	 * @param openId
	 */
	public void login(Context activity, String extra, String openId){
		matrixSDK.login(activity, extra, openId);
	}

	/**
	 * Arguments are forwarded by position, so roleId, orderDescription and notifyUrl arrive as
	 * productDesc, productId and extra, and no QR callback is passed.
	 */
	public void pay(Context activity, SDKChannelEnum payChannelName, String productName,
			double amount, String roleId, String orderDescription, String notifyUrl,
			SDKPayConfig configure, SDKPayCallBack callback) {
		pay(activity, payChannelName, productName, amount, roleId, orderDescription, notifyUrl, configure, callback, null);
	}

	/**
	 * 支付
	 * @param activity
	 * @param payChannelName 支付渠道
	 * @param productName 商品名称
	 * @param amount 商品价格
	 * @param productDesc 商品描述
	 * @param productId 商品id
	 * @param extra 其他参数
	 * @param configure 支付配置
	 * @param callback 支付回调
	 * @param qrCallback 二维码状态更新回调，可以为null
	 */
	public void pay(Context activity, SDKChannelEnum payChannelName, String productName,
					double amount, String productDesc, String productId, String extra,
					SDKPayConfig configure, SDKPayCallBack callback, SDKQrStatusCallBack qrCallback) {
		matrixSDK.pay(activity, payChannelName, productName, amount, productDesc, productId,
				extra, configure, callback, qrCallback);
	}

	/**
	 * 退出
	 */
	public void exit(){
		matrixSDK.exit();
		// Any reference to this instance held by callers still points at the exited SDK; getInst()
		// will not return it again.
		uniMatriSDKApi = null;
	}

	public String getSdkVersion(){
		return "1.0.6" ;
	}

	/**
	 * activity的onResume回调中使用
	 */
	public void onResume(){
		matrixSDK.onResume();
	}

}
