package com.netease.ntunisdk.matrixsdk.api;

/**
 * 支付渠道
 */
public enum SDKChannelEnum {
	/**
	 * MatrixSDK.init walks these in declaration order, so this order is the order channels are set
	 * up and failures are listed.
	 */
	ALIAPPPAY, // 支付宝APP支付
	ALISUPERQRPAY, // 支付宝码上付
	WEIXINAPPPAY, // 微信APP支付
	WEIXINQRPAY, // 微信二维码支付
	WEIXINH5PAY, // 微信H5支付
	EPAY, // 网易支付
	QQAPPPAY, // QQ钱包APP支付
	QQQRPAY, // QQ钱包二维码支付
	SDKCOINPAY // SDK币支付
}
