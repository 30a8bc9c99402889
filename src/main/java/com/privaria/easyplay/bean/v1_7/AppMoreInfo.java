/*
 * Carries extra figures for one application, keyed by appId: its like count, download count and
 * type name, held as plain fields with getters and setters.
 */
package com.privaria.easyplay.bean.v1_7;

public class AppMoreInfo {

	private Integer appId;
	
	//应用点赞数
	private Integer dingNum;
	//下载数
	private Integer downloadNum;
	
	private String appTypeName;

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(Integer downloadNum) {
		this.downloadNum = downloadNum;
	}

	/**
	 * The count is an Integer, so it reads as null until it is set.
	 */
	public Integer getDingNum() {
		return dingNum;
	}

	public void setDingNum(Integer dingNum) {
		this.dingNum = dingNum;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}
	
	
}
