package com.cyvitec.easygame.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvitec.easygame.receiver.AlermReceiver;
import com.privaria.project.browser.utils.HttpPostUtils;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * Install and use statistics and feedback, sent to the statistics server: a count at each start
 * of the game centre, one at each tick of the timer (AlermReceiver), both as the browser sends
 * its own (count.php, the install's uuid of the "systemsetting" preferences), and the feedback
 * reports.
 */
public class InstallSataUtil {

	private static final String COUNT_URL = "http://stats.example/browerstat/count.php";
	private static final String FEEDBACK_URL = "http://stats.example/easygame/feedback.php";
	/** Time between two timer records. */
	private static final long TIMER_INTERVAL = AlarmManager.INTERVAL_HOUR;

	private Context mContext;

	public InstallSataUtil(Context context) {
		mContext = context;
	}

	/**
	 * Counts a start of the game centre on this install.
	 */
	public void serverStat(String channelId) {
		post(COUNT_URL, "gameid=" + encode(channelId) + "&uuid=" + encode(getUuid()) + "&type=easygame_start");
	}

	/**
	 * Counts that the game centre is still installed; sent by the timer.
	 */
	public void timerServerStat(String channelId) {
		post(COUNT_URL, "gameid=" + encode(channelId) + "&uuid=" + encode(getUuid()) + "&type=easygame_timer");
	}

	/**
	 * Sends a feedback report.
	 */
	public void ReportComments(String content, String channelId) {
		post(FEEDBACK_URL, "channel=" + encode(channelId) + "&uuid=" + encode(getUuid()) + "&content="
				+ encode(content));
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

	/**
	 * Posts a form on a thread of its own.
	 */
	private void post(final String url, final String form) {
		new Thread() {
			public void run() {
				try {
					HttpPostUtils.postForm(url, form);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The install's uuid, which the browser's statistics also use; made here when it has none yet.
	 */
	private String getUuid() {
		SharedPreferences settings = mContext.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		String uuid = settings.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			settings.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
