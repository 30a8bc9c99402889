package com.privaria.easyplay.bean.rom;

import java.util.Date;

/**
 * A finished download, as the client reports it. Class and field names are the wire format.
 */
public class DownloadRecord {
	private Integer appId;
	private String userName;
	private String channelId;
	private Date downloadTime;

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public Date getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}
}
