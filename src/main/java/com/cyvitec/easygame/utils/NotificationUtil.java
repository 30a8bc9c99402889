package com.cyvitec.easygame.utils;

import com.privaria.easyplay.bean.ActivityNotification;

/**
 * One message of the message centre and whether it was read; kept as Gson JSON in the prefs
 * "sysinfo", so the field names are the stored keys.
 */
public class NotificationUtil {

	private ActivityNotification notification;
	private boolean state;

	public ActivityNotification getNotification() {
		return notification;
	}

	public void setNotification(ActivityNotification notification) {
		this.notification = notification;
	}

	/**
	 * true when the message has been read.
	 */
	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
