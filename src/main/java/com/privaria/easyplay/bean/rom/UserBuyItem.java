package com.privaria.easyplay.bean.rom;

/**
 * One purchase of a user. Class and field names are the wire format.
 */
public class UserBuyItem {
	private String appName;
	private String orderAmount;
	private String payTime;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
}
