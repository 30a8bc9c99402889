package com.cyvitec.easygame.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.cyvitec.easygame.receiver.AlermReceiver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Install and use statistics and feedback, sent to the statistics server: a record at each
 * start of the game centre, one at each tick of the timer (AlermReceiver) and the feedback
 * reports.
 */
public class InstallSataUtil {

	private static final String STAT_URL = "http://stats.example/easygame/stat.php";
	private static final String FEEDBACK_URL = "http://stats.example/easygame/feedback.php";
	/** Time between two timer records. */
	private static final long TIMER_INTERVAL = AlarmManager.INTERVAL_HOUR;

	private Context mContext;

	public InstallSataUtil(Context context) {
		mContext = context;
	}

	/**
	 * Records a start of the game centre on this device.
	 */
	public void serverStat(String channelId) {
		sendStat("start", channelId);
	}

	/**
	 * Records that the game centre is still installed; sent by the timer.
	 */
	public void timerServerStat(String channelId) {
		sendStat("timer", channelId);
	}

	/**
	 * Sends a feedback report.
	 */
	public void ReportComments(final String content, final String channelId) {
		new Thread() {
			public void run() {
				try {
					String body = "channel=" + encode(channelId) + "&uuid=" + encode(getUuid())
							+ "&content=" + encode(content);
					HttpURLConnection conn = (HttpURLConnection) new URL(FEEDBACK_URL).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Starts the timer that makes AlermReceiver send the timer records.
	 */
	public void startTimerRecord() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + TIMER_INTERVAL, TIMER_INTERVAL,
				getTimerIntent());
	}

	public void stopTimerRecord() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getTimerIntent());
	}

	private PendingIntent getTimerIntent() {
		Intent intent = new Intent(mContext, AlermReceiver.class);
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void sendStat(final String type, final String channelId) {
		final String url = STAT_URL + "?type=" + type + "&channel=" + encode(channelId) + "&uuid="
				+ encode(getUuid()) + "&model=" + encode(Build.MODEL);
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private String getUuid() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
