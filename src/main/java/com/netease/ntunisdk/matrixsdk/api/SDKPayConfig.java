/*
 * Mutable holder of payment options. Both constructors set the QR size to medium, and the
 * no-argument one also sets a count of 1 and empty strings. Neither constructor sets coupons,
 * expiredTime or productType, so these stay null, 0 and null.
 */
package com.netease.ntunisdk.matrixsdk.api;

/**
 * SDK支付配置
 */
public class SDKPayConfig {
	// 小图、中图、大图
	public static final String QR_PIC_SIZE_L = "L";
	public static final String QR_PIC_SIZE_M = "M";
	public static final String QR_PIC_SIZE_S = "S";

	// 商品数量
	private int productCount;
	// 服务器id
	private String serverId;
	// 角色id
	private String roleId;
	// 透传字段
	private String reserved;
	// 额外内容
	private String extra;

	private String notifyUrl;

	private String qrPicSize;

	private Object coupons;

	private long expiredTime; //过期时间

	private String productType;

	public SDKPayConfig(){
		productCount = 1;
		serverId = "";
		roleId = "";
		reserved = "";
		extra = "";
		notifyUrl = "";
		qrPicSize = QR_PIC_SIZE_M; //默认也是这个大小
	}

	/**
	 * Stores the arguments as given, including nulls; only qrPicSize receives a default.
	 */
	public SDKPayConfig(int productCount, String serverId, String roleId, String reserved, String extra, String notifyUrl) {
		this.productCount = productCount;
		this.serverId = serverId;
		this.roleId = roleId;
		this.reserved = reserved;
		this.extra = extra;
		this.notifyUrl = notifyUrl;
		this.qrPicSize = QR_PIC_SIZE_M; //默认也是这个大小
	}

	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getReserved() {
		return reserved;
	}
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getQrPicSize() {
		return qrPicSize;
	}

	/**
	 * Accepts any string; the value is not checked against the L, M and S constants.
	 */
	public void setQrPicSize(String qrPicSize) {
		this.qrPicSize = qrPicSize;
	}

	public Object getCoupons() {
		return coupons;
	}

	public void setCoupons(Object coupons) {
		this.coupons = coupons;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Override
	public String toString() {
		// Leaves out coupons, expiredTime and productType, and null fields print as "null". A
		// default instance gives
		// "productCount=1&serverId=&roleId=&reserved=&extra=&notifyUrl=&qrPicSize=M". Values are
		// not encoded, so an '&' inside a field reads as a separator.
		return String.format("productCount=%s&serverId=%s&roleId=%s&reserved=%s&extra=%s&notifyUrl=%s&qrPicSize=%s",
				productCount, serverId, roleId, reserved, extra, notifyUrl, qrPicSize);
	}
}
