package com.privaria.project.browser.utils;

import java.io.File;

import android.os.Environment;

/**
 * Folders on the sd card.
 */
public class IOUtils {

	/**
	 * The download folder on the sd card, made when missing; null when the card can't be written.
	 */
	public static File getDownloadFolder() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File folder = new File(Constants.SD_FOLDER, "download");
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		return folder;
	}
}
