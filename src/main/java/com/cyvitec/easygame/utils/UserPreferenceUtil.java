package com.cyvitec.easygame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's state (login, profile, points, balance, buy list) in the preferences file
 * "userstatus", which some screens also read directly.
 */
public class UserPreferenceUtil {

	private static final String PREFS_NAME = "userstatus";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringPref(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setStringPref(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void setBooleanPref(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntPref(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setIntPref(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
