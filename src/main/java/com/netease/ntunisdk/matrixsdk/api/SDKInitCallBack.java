/*
 * Callback that receives an init code, a message and channel values.
 */
package com.netease.ntunisdk.matrixsdk.api;

/**
 * SDK初始化回调
 */
public interface SDKInitCallBack  {

	public void initCallBack(int code, String msg, SDKChannelEnum[] channels);
}
