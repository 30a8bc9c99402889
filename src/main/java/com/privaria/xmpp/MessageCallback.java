package com.privaria.xmpp;

import com.privaria.easyplay.bean.ActivityNotification;

/**
 * Told of what the server pushes to this client.
 */
public interface MessageCallback {

	void handleMsg(String message);

	void handleMsg(ActivityNotification notification);
}
