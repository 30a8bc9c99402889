package com.privaria.platform.domain.co;

import java.io.Serializable;

/**
 * One link tile of the start page, as the link lists and the link server hold it.
 */
public class LinkItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;
	private String imageFileName;
	private String category;

	public LinkItemBean() {
	}

	/**
	 * @param imageFileName the icon, drawable browser_bg_ plus this name; also the id
	 */
	public LinkItemBean(String imageFileName, String url, String title) {
		this.id = imageFileName;
		this.imageFileName = imageFileName;
		this.url = url;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
