/*
 * Common fields of a platform order response, extended by the create-order and query-order
 * results.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.entity;

public class OrderResEntity {
	public int code;
	public String msg;
	public String matrixOrderId; /* 联运平台流水号 */
	public String appOrderId; /* 游戏方流水号 */
	public int createTime; /* 时间戳 */
	public int expiredTime; /* 过期时间 */
	public String orderCurrency; /* 货币单位 */
	public double orderPrice; /* 交易的金额 */
}
