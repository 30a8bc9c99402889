/*
 * Serializable holder for one game's record, with plain getters and setters and no logic.
 * GameListDBControl builds one bean per database row by copying each column into the matching
 * field. InitDBData passes such beans on to be inserted one at a time.
 */
package com.privaria.project.browser.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so a whole bean can go through standard Java
 * serialization.
 */
public class GameListBeanAll implements Serializable {

	private String name;
	/**
	 * When read from the database this holds the row's _id column.
	 */
	private int id;
	/**
	 * Filled from the gategoryid column when read by GameListDBControl.
	 */
	private int categoryId;
	private String introduction;
	private String details;
	private String howtoplay;
	private String resolution1;
	private String resolution2;
	private String configurl;
	private String packagename;
	private String downloadurl;
	/**
	 * Read with getLong, so it keeps the full 64-bit column value.
	 */
	private long lastplaytime;
	private String activityname;
	private int operationtype;
	private String tplconurl;
	/**
	 * Filled from the price column, which GameListDBControl reads as an int, so values loaded from
	 * the database are whole numbers.
	 */
	private double goodsPrice;

	public String getTplconurl() {
		return tplconurl;
	}

	public void setTplconurl(String tplconurl) {
		this.tplconurl = tplconurl;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public int getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(int operationtype) {
		this.operationtype = operationtype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResolution1() {
		return resolution1;
	}

	public void setResolution1(String resolution1) {
		this.resolution1 = resolution1;
	}

	public String getResolution2() {
		return resolution2;
	}

	public void setResolution2(String resolution2) {
		this.resolution2 = resolution2;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getHowtoplay() {
		return howtoplay;
	}

	public void setHowtoplay(String howtoplay) {
		this.howtoplay = howtoplay;
	}

	public String getConfigurl() {
		return configurl;
	}

	public void setConfigurl(String configurl) {
		this.configurl = configurl;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public long getLastplaytime() {
		return lastplaytime;
	}

	public void setLastplaytime(long lastplaytime) {
		this.lastplaytime = lastplaytime;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

}
