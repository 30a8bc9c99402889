package com.privaria.project.browser.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import android.os.Environment;

import com.privaria.platform.domain.co.LinkItemBean;

/**
 * The browser's constants and its start-page link lists.
 */
public class Constants {
	public static final String URL_SEARCH_BAIDU = "http://www.baidu.com/s?wd=%s";

	public static final String SD_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "17VEEBrowser";
	public static final String SD_ICON_FOLDER = SD_FOLDER + File.separator + "icon";
	public static final String SD_SKIN_FOLDER = SD_FOLDER + File.separator + "skin";

	public static String DEFAULT_CUBE_COLOR = "yellow";

	public static HashMap<String, LinkItemBean> USER_LINK_MAP = new HashMap<String, LinkItemBean>();
	public static HashMap<String, LinkItemBean> BASE_USER_LINK_MAP = new HashMap<String, LinkItemBean>();
	public static HashMap<String, LinkItemBean> BASE_ADD_LINK_MAP = new HashMap<String, LinkItemBean>();
	public static ArrayList<LinkItemBean> linkList_add = new ArrayList<LinkItemBean>();
}
