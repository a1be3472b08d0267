package com.netease.ntunisdk.matrixsdk.api;

/**
 * SDK支付回调<br>
 * 可以根据返回的code进行对支付状态的处理<br>
 * 具体请参考SDKCode
 * @see SDKCode
 */
public interface SDKPayCallBack {

	/**
	 * code takes the SDKCode pay values 0 to 4.
	 */
	public void payCallBack(int code, String msg, String orderId);
}
