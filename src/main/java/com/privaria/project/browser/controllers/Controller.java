package com.privaria.project.browser.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.project.browser.ui.components.CustomWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the browser's screens share: the preferences, the open web views, and the ad-block
 * white list and mobile view list, kept in memory.
 */
public final class Controller {

	private static Controller INSTANCE = null;

	private SharedPreferences mPreferences = null;
	private List<CustomWebView> mWebViewList;
	private List<String> mAdBlockWhiteList = null;
	private List<String> mMobileViewUrlList = null;

	public static Controller getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Controller();
		}
		return INSTANCE;
	}

	private Controller() {
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public void setWebViewList(List<CustomWebView> list) {
		mWebViewList = list;
	}

	/**
	 * Hosts on which ad blocking is not run. Empty until something adds to it.
	 */
	public List<String> getAdBlockWhiteList(Context context) {
		if (mAdBlockWhiteList == null) {
			mAdBlockWhiteList = new ArrayList<String>();
		}
		return mAdBlockWhiteList;
	}

	/**
	 * Hosts that are opened through the mobile view transcoder. Empty until something adds to it.
	 */
	public List<String> getMobileViewUrlList(Context context) {
		if (mMobileViewUrlList == null) {
			mMobileViewUrlList = new ArrayList<String>();
		}
		return mMobileViewUrlList;
	}
}
