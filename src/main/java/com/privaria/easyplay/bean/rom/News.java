package com.privaria.easyplay.bean.rom;

import java.util.Date;

/**
 * A news item: a game's news, a comment, or an activity (associationId names it). Class and field
 * names are the wire format.
 */
public class News {

	/**
	 * Codes are the position in declaration order plus one.
	 */
	public enum NewsType {
		GAME_USUALLY_NEWS, GAME_COMMENT_NEWS, ACTIVITY_NEWS;

		public int getIndex() {
			return this.ordinal() + 1;
		}
	}

	private Integer associationId;
	private Integer newsSubType;
	private String newsTypeBrief;
	private String newsText;
	private String newsPicName;
	private String userName;
	private String userNickName;
	private String userHeadPic;
	private Date publishTime;

	public Integer getAssociationId() {
		return associationId;
	}

	public void setAssociationId(Integer associationId) {
		this.associationId = associationId;
	}

	public Integer getNewsSubType() {
		return newsSubType;
	}

	public void setNewsSubType(Integer newsSubType) {
		this.newsSubType = newsSubType;
	}

	public String getNewsTypeBrief() {
		return newsTypeBrief;
	}

	public void setNewsTypeBrief(String newsTypeBrief) {
		this.newsTypeBrief = newsTypeBrief;
	}

	public String getNewsText() {
		return newsText;
	}

	public void setNewsText(String newsText) {
		this.newsText = newsText;
	}

	public String getNewsPicName() {
		return newsPicName;
	}

	public void setNewsPicName(String newsPicName) {
		this.newsPicName = newsPicName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
}
