/*
 * Keeps a reference to the given WebView and has no other behavior.
 */
package com.welmerix.websocket.phonegap;

import android.webkit.WebView;

public class WebSocketFactory {

	WebView appView;
	
	public WebSocketFactory(WebView appView){
		this.appView = appView;
	}	

}
