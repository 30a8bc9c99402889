package com.privaria.easyplay.bean.rom;

import java.util.Date;

/**
 * A user's comment on a game. Class and field names are the wire format.
 */
public class Comment {
	private Integer appId;
	private String appName;
	private String appIcon;
	private Integer appTotalCommentNum;
	private String userName;
	private String userHeadPic;
	private String content;
	private String phoneType;
	private Integer floorNum;
	private Date time;

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public Integer getAppTotalCommentNum() {
		return appTotalCommentNum;
	}

	public void setAppTotalCommentNum(Integer appTotalCommentNum) {
		this.appTotalCommentNum = appTotalCommentNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public Integer getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(Integer floorNum) {
		this.floorNum = floorNum;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
