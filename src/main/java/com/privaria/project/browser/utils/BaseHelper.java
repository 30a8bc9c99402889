package com.privaria.project.browser.utils;

import java.io.IOException;

/**
 * File permission helper for the download folder.
 */
public class BaseHelper {

	/**
	 * 修改文件的权限,例如"777"等
	 */
	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
