package com.privaria.project.browser.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.model.Window;

/**
 * State shared by the browser's screens.
 */
public class Common {
	/** Windows at the most: the size of the per-window arrays. */
	public static final int MAX_WINDOWS = 16;

	// read from assets/config.xml
	public static String UPDATE_SERVER;
	public static String UPDATE_VERSION_JSON;
	public static String UPDATE_FILE;
	public static String UPDATE_PACKAGENAME;
	public static String BrowserID;
	// read from assets/confige.xml
	public static String channelID;

	public static boolean MainPageVisble = true;
	/** The start page's page shown first, 1 to 3. */
	public static int DISPLAYINDEX = 2;

	// windows
	public static int POSITION = 0;
	public static List<Integer> HOME = new ArrayList<Integer>();
	public static boolean[] FULLSCREEN = new boolean[MAX_WINDOWS];
	public static boolean[] isExternalApplicationUrls = new boolean[MAX_WINDOWS];
	public static List<Window> bmpWindows = new ArrayList<Window>();
	public static Map<Integer, String> currentUrlList = new HashMap<Integer, String>();

	public static EasyPlayService eps;
	public static Intent currentServiceIntent;

	// downloads of the games grid
	public static Map<Integer, DownloadStatus> myDowningHasMap = new ConcurrentHashMap<Integer, DownloadStatus>();
	public static Map<Integer, Integer> myProgresses = new ConcurrentHashMap<Integer, Integer>();
	public static Map<Integer, Integer> runStatus = new ConcurrentHashMap<Integer, Integer>();

	// night mode overlay
	public static boolean nightFlag = false;
	public static View nightView;
	public static WindowManager wm;
	public static WindowManager.LayoutParams wmParams;
}
