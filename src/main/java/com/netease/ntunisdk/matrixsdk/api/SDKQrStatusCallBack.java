package com.netease.ntunisdk.matrixsdk.api;

/**
 * 二维码支付的状态处理<br>
 * 回调函数<br>
 * 返回true代表可以查询<br>
 */
public interface SDKQrStatusCallBack {

	/**
	 * 是否可以查询
	 */
	public boolean canQueryStatus();
}
