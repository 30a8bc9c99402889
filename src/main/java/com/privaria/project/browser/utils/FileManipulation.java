package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Installs and deletes downloaded files.
 */
public class FileManipulation {

	/**
	 * Opens the system installer on a downloaded apk.
	 * @param unused every caller passes 0; not read
	 * @throws FileNotFoundException when no file stands at path
	 */
	public static void install(String path, Context context, double unused) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		BaseHelper.chmod("644", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Deletes the file at path, if there is one.
	 */
	public static boolean delFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
