package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Install and launch statistics. The first start gives the install its uuid (kept in the
 * "systemsetting" preferences, where the start page's links read it) and counts the install;
 * every start counts a launch.
 */
public class HttpPostUtils {

	private static final String TAG = "HttpPostUtils";

	public static final String COUNT_URL = "http://stats.example/browerstat/count.php";

	/**
	 * @param userId the logged-in user, or null
	 * @param gameId the browser's id (Common.BrowserID)
	 */
	public static void startCounts(Context context, final String userId, final String gameId) {
		SharedPreferences settings = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		String uuid = settings.getString("uuid", null);
		final boolean install = uuid == null;
		if (install) {
			uuid = UUID.randomUUID().toString();
			settings.edit().putString("uuid", uuid).commit();
		}
		final String deviceId = uuid;
		new Thread(new Runnable() {
			public void run() {
				if (install) {
					post(COUNT_URL, gameId, deviceId, userId, "install");
				}
				post(COUNT_URL, gameId, deviceId, userId, "start");
			}
		}).start();
	}

	/**
	 * Posts one count as a form.
	 */
	private static void post(String url, String gameId, String uuid, String userId, String type) {
		try {
			StringBuilder body = new StringBuilder();
			body.append("gameid=").append(URLEncoder.encode(gameId == null ? "" : gameId, "UTF-8"));
			body.append("&uuid=").append(URLEncoder.encode(uuid, "UTF-8"));
			body.append("&type=").append(type);
			if (userId != null) {
				body.append("&userid=").append(URLEncoder.encode(userId, "UTF-8"));
			}
			postForm(url, body.toString());
		} catch (IOException e) {
			Log.w(TAG, "count not sent: " + e);
		}
	}

	/**
	 * Posts a url-encoded form and reads the answer's status; the game centre's statistics post this way too.
	 */
	public static void postForm(String url, String form) throws IOException {
		HttpURLConnection conn = null;
		try {
			byte[] data = form.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			conn.getResponseCode();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
