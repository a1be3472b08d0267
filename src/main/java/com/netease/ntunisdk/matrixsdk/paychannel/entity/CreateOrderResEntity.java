/*
 * Create-order response that adds the order string used to pay and its pay config.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.entity;

import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;

public class CreateOrderResEntity extends OrderResEntity {
	public String orderInfo;
	public SDKPayConfig payConfig;
}
