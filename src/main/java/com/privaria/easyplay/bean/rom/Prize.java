package com.privaria.easyplay.bean.rom;

import java.util.Date;

/**
 * A lottery prize, or a draw of one. Class and field names are the wire format.
 */
public class Prize {
	private Integer consumptionPoints;
	private Integer integralValue;
	private String prizeName;
	private String prizeType;
	private String picture;
	private String userName;
	private Date winnTime;

	public Integer getConsumptionPoints() {
		return consumptionPoints;
	}

	public void setConsumptionPoints(Integer consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}

	public Integer getIntegralValue() {
		return integralValue;
	}

	public void setIntegralValue(Integer integralValue) {
		this.integralValue = integralValue;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getWinnTime() {
		return winnTime;
	}

	public void setWinnTime(Date winnTime) {
		this.winnTime = winnTime;
	}
}
