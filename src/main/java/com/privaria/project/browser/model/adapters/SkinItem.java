package com.privaria.project.browser.model.adapters;

/**
 * One skin of assets/skinlist.xml; type "internal" means its drawables are in the app.
 */
public class SkinItem {
	private int id;
	private String name;
	private String folder;
	private String type;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
