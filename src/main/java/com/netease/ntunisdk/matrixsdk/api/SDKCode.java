/*
 * Status codes for payment and init results; the init pair reuses the values 0 and 1 from the
 * payment set.
 */
package com.netease.ntunisdk.matrixsdk.api;

/**
 * 支付错误码处理方案
 * 0, 支付失败
 * 1, 支付成功
 * 2, 支付未确认
 */
public class SDKCode {

	// 支付的状态
	public static final int PAY_FAIL = 0;
	public static final int PAY_SUCCES = 1;
	public static final int PAY_NOT_COMFIRM = 2;
	public static final int PAY_CANCEL = 3;
	
	// 二维码需要通过轮询去判断是否成功，统一使用这个状态 
	public static final int PAY_QRCODE = 4;

	// 初始化回调的两种状态
	public static final int INIT_FAIL = 0;
	public static final int INIT_SUCCES = 1;

}
