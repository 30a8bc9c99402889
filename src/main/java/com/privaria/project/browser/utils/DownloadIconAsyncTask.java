package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the icon of a start-page link into Constants.SD_ICON_FOLDER/browser_bg_<name>.png;
 * subclasses refresh their lists in onPostExecute.
 */
public class DownloadIconAsyncTask extends AsyncTask<String, Void, Boolean> {

	/** Where the link icons are served, browser_bg_<name>.png. */
	public static final String ICON_URL = "http://images.example/browser/icon/";

	protected Context mContext;

	public DownloadIconAsyncTask(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String fileName = "browser_bg" + "_" + params[0] + ".png";
		File folder = new File(Constants.SD_ICON_FOLDER);
		File file = new File(folder, fileName);
		File tmp = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			folder.mkdirs();
			conn = (HttpURLConnection) new URL(ICON_URL + fileName).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			// the icon shows only once it is complete
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
