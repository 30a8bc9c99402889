package com.privaria.easyplay.bean.rom;

import java.util.Date;
import java.util.List;

/**
 * A game as the server describes it. Class and field names are the wire format.
 */
public class Application {
	private Integer id;
	private String appName;
	private String appTypeName;
	private String packageName;
	private String version;
	private Integer versionCode;
	private String size;
	private String description;
	private String icon;
	private String icon4Famous;
	private String downloadUrl;
	private Integer downloadNum;
	private Integer commentNum;
	private Integer dingNum;
	private Float price;
	private Float priceAfterDiscount;
	private Date uploadTime;
	private List<OnlinePicture> pics;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon4Famous() {
		return icon4Famous;
	}

	public void setIcon4Famous(String icon4Famous) {
		this.icon4Famous = icon4Famous;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Integer getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(Integer downloadNum) {
		this.downloadNum = downloadNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getDingNum() {
		return dingNum;
	}

	public void setDingNum(Integer dingNum) {
		this.dingNum = dingNum;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Float getPriceAfterDiscount() {
		return priceAfterDiscount;
	}

	public void setPriceAfterDiscount(Float priceAfterDiscount) {
		this.priceAfterDiscount = priceAfterDiscount;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

	public List<OnlinePicture> getPics() {
		return pics;
	}

	public void setPics(List<OnlinePicture> pics) {
		this.pics = pics;
	}
}
