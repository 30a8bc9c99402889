package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for installed games and starts them.
 */
public class AppUtils {

	/**
	 * Whether a package of that name is installed.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the launcher activity of an installed package; does nothing when it has none.
	 */
	public static void startGameByPkg(Context context, String packageName) {
		Intent gameIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (gameIntent != null) {
			gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(gameIntent);
		}
	}
}
