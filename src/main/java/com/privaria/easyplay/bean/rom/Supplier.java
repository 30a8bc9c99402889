package com.privaria.easyplay.bean.rom;

import java.util.List;

/**
 * A game vendor with its games. Class and field names are the wire format.
 */
public class Supplier {
	private String bigIcon;
	private String description;
	private List<Application> apps;

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Application> getApps() {
		return apps;
	}

	public void setApps(List<Application> apps) {
		this.apps = apps;
	}
}
