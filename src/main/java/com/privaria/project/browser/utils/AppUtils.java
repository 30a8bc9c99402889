package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.privaria.project.browser.games.GamesActivity;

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
	 * Starts the launcher activity of an installed package: GamesActivity's startAct.
	 */
	public static void startGameByPkg(Context context, String packageName) {
		GamesActivity.startAct(context, packageName, null);
	}
}
