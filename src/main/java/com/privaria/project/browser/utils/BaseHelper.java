package com.privaria.project.browser.utils;

import com.privaria.project.browser.ui.activities.MainActivity;

/**
 * File permission helper for the download folder.
 */
public class BaseHelper {

	/**
	 * 修改文件的权限,例如"777"等: MainActivity's chmod
	 */
	public static void chmod(String permission, String path) {
		MainActivity.chmod(permission, path);
	}
}
