/*
 * Declares a version lookup and a call that returns a list of link items.
 */
package com.privaria.platform.service;

import com.privaria.platform.domain.co.LinkItemBean;

import java.util.ArrayList;

public interface BrowserService {

	public int getVersion();

	public ArrayList<LinkItemBean> getPageList(int keyString, String disVersion);
}
