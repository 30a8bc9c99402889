package com.privaria.project.browser.utils;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.widget.Toast;

/**
 * Resource lookups by name, and small application checks.
 */
public class ApplicationUtils {

	/**
	 * Looks up a resource id by type and name in the R class of the given package.
	 * @return the id, or 0 when the name is missing.
	 */
	public static Integer getResId(String type, String name, String packageName) {
		try {
			return getResIdEx(type, name, packageName);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Looks up a resource id by type and name; throws when the name is missing.
	 */
	public static int getResIdEx(String type, String name, String packageName) throws Exception {
		Class<?> c = Class.forName(packageName + ".R$" + type);
		return c.getField(name).getInt(null);
	}

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Whether the sd card can be written; tells the user when it can't.
	 */
	public static boolean checkCardState(Context context, boolean showToast) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		if (showToast) {
			Toast.makeText(context, getResId("string", "browser_Commons_SDCardErrorNoSDMsg", context.getPackageName()), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
