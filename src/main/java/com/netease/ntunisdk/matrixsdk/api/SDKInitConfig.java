/*
 * A plain settings bean with one getter and setter per value; nothing is checked on set, so any
 * field may be null or empty until the caller fills it.
 */
package com.netease.ntunisdk.matrixsdk.api;

/**
 * SDK初始化配置
 */
public class SDKInitConfig {
	// 支付网关域名
	private String host;
	private String appId;
	private String appKey;
	// 打包渠道
	private String appChannel;
	private String sdkVersion;

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppChannel() {
		return appChannel;
	}
	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String toString() {
		// Prints every field in a fixed order, appKey included, and a null field prints as the
		// text null, e.g. host=null&appId=1.
		return String.format("host=%s&appId=%s&appKey=%s&appChannel=%s&sdkVersion=%s",
				host, appId, appKey, appChannel, sdkVersion);
	}
}
