/*
 * Query-order response that adds the order's status as an int.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.entity;

public class QueryOrderResEntity extends OrderResEntity {
	public int status; // 订单状态
}
