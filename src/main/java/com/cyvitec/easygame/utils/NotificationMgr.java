/*
 * Builds and posts status-bar notifications through the system NotificationManager that the
 * constructor fetches from the Context. There are three kinds. Download notices use the tag
 * "download" and a caller-chosen id. The update notice uses the fixed id 3000 and opens
 * DownloadManagerActivity. Message notices use the tag "msg" with id 4000, are shown only when the
 * "showmsg" preference allows, and open a screen chosen by the notice type. Each kind uses the
 * Notification constructor plus setLatestEventInfo, auto-cancels when tapped and sets a blue LED.
 * A tagged notice can be cancelled only with the same tag and id it was posted with.
 */
package com.cyvitec.easygame.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.cyvitec.easygame.activity.DownloadManagerActivity;
import com.cyvitec.easygame.activity.EasyGame_ActivityPlace_Activity;
import com.cyvitec.easygame.activity.EasyGame_TempActivity;
import com.cyvitec.easygame.activity.EasyGame_WinnerList_Activity;
import com.cyvitec.easygame.activity.GameColumeActivity;
import com.cyvitec.easygame.activity.HotGameActivity;
import com.cyvitec.easygame.activity.SysInfoActivity;
import com.cyvitec.easygame.activity.TopGameListActivity;
import com.cyvitec.easygame.activity.VendorGameListActivity;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 管理所有需要的notification
 */
public class NotificationMgr {

	/**
	 * Set once in the constructor; showNotificationMsg fetches it again before posting.
	 */
	public NotificationManager notificationManager;
	public Context mContext;

	public NotificationMgr(Context mContext) {
		this.mContext = mContext;
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示游戏下载通知
	 * 
	 * @param title
	 * @param content
	 * @param className
	 * @param id
	 */
	public void showNotification(String title, String content, Class className,
			int id) {

		// The icon id comes from MyApplication.getNewId with the resource type and name, not from
		// a compiled R constant.
		int icon = MyApplication.getNewId("drawable", "easygame_icon");
		// 不同活动创建的通知不能放在同一个notificationID里，否则会盖住，set无效

		Notification notification = new Notification(icon, content,
				System.currentTimeMillis());
		// 设置任意点击后是否自动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置闪光提示
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// 添加闪光提示
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// The LED colour and on-time only take effect together with FLAG_SHOW_LIGHTS set above.
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// 申明意图对象定义点击通知后跳转的Activity

		CharSequence contentTitle = title;
		CharSequence contentText = content;
		
		// The target screen is whatever class the caller passes; "update" is false here and true
		// in the update notice.
		Intent notificationIntent = new Intent(mContext, className);
		notificationIntent.putExtra("update", false);
		// Request code 0 with FLAG_UPDATE_CURRENT means every download notice for the same class
		// shares one PendingIntent, so the latest call's extras apply to all of them.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置通知的事件消息
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentItent);

		// 把Notification传递给NotificationManager
		notificationManager.notify("download", id, notification);
	}

	/**
	 * 取消显示游戏下载通知
	 * 
	 * @param id
	 */
	public void hideNotification(int id) {
		// The "download" tag must match the tag showNotification posts with, or the cancel removes
		// nothing.
		if (notificationManager != null) {
			notificationManager.cancel("download", id);
		}
	}

	/**
	 * 显示游戏更新通知
	 * 
	 * @param count
	 */
	public void showNotification(int count) {

		// The title is looked up by resource name in the app's own package through
		// ApplicationUtils.getResId.
		String title = mContext
				.getResources()
				.getString(
						ApplicationUtils.getResId("string",
								"easygame_update_title",
								mContext.getPackageName()));
		// The count fills the format specifier of the easygame_update_content string.
		String content = String
				.format(mContext.getResources().getString(
						ApplicationUtils.getResId("string",
								"easygame_update_content",
								mContext.getPackageName())), count);
		int icon = MyApplication.getNewId("drawable", "easygame_icon");

		Notification notification = new Notification(icon, content,
				System.currentTimeMillis());
		// 设置任意点击后是否自动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置闪光提示
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// 添加闪光提示
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// 申明意图对象定义点击通知后跳转的Activity

		CharSequence contentTitle = title;
		CharSequence contentText = content;
		// Posted later with the fixed id 3000 and no tag, so each call replaces the previous
		// update notice instead of adding another one.
		Intent notificationIntent = new Intent(mContext,
				DownloadManagerActivity.class);
		notificationIntent.putExtra("update", true);
		// Its own request code (its id): the download notices' PendingIntent for
		// DownloadManagerActivity would otherwise replace "update" with false.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 3000,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置通知的事件消息
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentItent);

		// 把Notification传递给NotificationManager
		notificationManager.notify(3000, notification);
	}

	/**
	 * Does nothing when the "showmsg" preference is false; it defaults to true when unset. Any
	 * exception is printed and swallowed, so a failing notice is simply not shown.
	 */
	public void showNotificationMsg(ActivityNotification an) {

		try {
			boolean isMsg = AppPreferencesUtil.getBooleanPref(mContext,
					"showmsg", true);
			if (isMsg) {
				String con = an.getNoticeContent();
				int type = an.getNoticeType();
				// A null activity id becomes 0, so the Integer extras put below are never null.
				int typeid = an.getActivityId() == null ? 0 : an
						.getActivityId();
				// Always empty, so the body text is the notice content followed by a trailing
				// newline.
				String typedate = "";
				notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(MyApplication
						.getNewId("drawable", "easygame_icon"), con,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				// 设置任意点击后是否自动取消
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// 添加闪光提示
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; // 闪光时间，毫秒

				// 申明意图对象定义点击通知后跳转的Activity

				CharSequence contentTitle = mContext.getResources().getText(
						MyApplication.getNewId("string", "easygame_app_name"));
				String date = typedate;

				CharSequence contentText = con + "\n" + date;
				Intent notificationIntent = new Intent();
				// Types 1 and any unknown value open SysInfoActivity. Types 2 and 10 pass
				// "activity_id". Types 4–6 pass the notice text as the string "GameType". Types
				// 7–9 open TopGameListActivity with an int "GameType" of -1, -2 or -3 and a
				// localized title. For example, type 5 with activity id 12 opens
				// VendorGameListActivity with GameId 12.
				switch (type) {
				case 1:// 申明意图对象定义点击通知后跳转的Activity

					notificationIntent.setClass(mContext, SysInfoActivity.class);
					break;

				case 2:// MyActivity
					notificationIntent.setClass(mContext,
							EasyGame_ActivityPlace_Activity.class);
					notificationIntent.putExtra("activity_id", Integer.valueOf(typeid));
					break;
				case 3:// append
					notificationIntent.setClass(mContext,
							EasyGame_TempActivity.class);
					notificationIntent.putExtra("typeid", Integer.valueOf(typeid));
					break;
				case 4:// more
					notificationIntent.setClass(mContext,
							HotGameActivity.class);
					// Here "GameType" carries the notice text, while cases 7–9 put an int under
					// the same key, so a receiver must read the type that matches its case.
					notificationIntent.putExtra("GameType", con);
					notificationIntent.putExtra("GameTypeId", Integer.valueOf(typeid));
					notificationIntent.putExtra("isNotice", true);
					break;
				case 5:// TempGame
					notificationIntent.setClass(mContext,
							VendorGameListActivity.class);
					notificationIntent.putExtra("GameId", Integer.valueOf(typeid));
					notificationIntent.putExtra("GameType", con);
					break;
				case 6:// column
					notificationIntent.setClass(mContext,
							GameColumeActivity.class);
					notificationIntent.putExtra("GameType", con);
					notificationIntent.putExtra("GameId", Integer.valueOf(typeid));
					break;
				case 7:// net
					notificationIntent
							.setClass(mContext, TopGameListActivity.class);
					notificationIntent.putExtra("GameType", -1);// -1
					notificationIntent
							.putExtra(
									"GameTitle",
									mContext.getResources().getString(
											MyApplication
													.getNewId("string",
															"easygame_netgame")));
					break;
				case 8:// pay
					notificationIntent
							.setClass(mContext, TopGameListActivity.class);
					notificationIntent.putExtra("GameType", -2);// -2
					notificationIntent
							.putExtra(
									"GameTitle",
									mContext.getResources().getString(
											MyApplication
													.getNewId("string",
															"easygame_paygame")));
					break;
				case 9:// pc
					notificationIntent
							.setClass(mContext, TopGameListActivity.class);
					notificationIntent.putExtra("GameType", -3);// -3
					notificationIntent
							.putExtra(
									"GameTitle",
									mContext.getResources().getString(
											MyApplication
													.getNewId("string",
															"easygame_pcgame")));
					break;
				case 10:
					notificationIntent.setClass(mContext,
							EasyGame_WinnerList_Activity.class);
					notificationIntent.putExtra("activity_id", Integer.valueOf(typeid));
					break;
				default:// default message
					notificationIntent.setClass(mContext, SysInfoActivity.class);
					break;
				}

				// FLAG_UPDATE_CURRENT: a later notice of the same screen opens with its own extras,
				// not the first notice's (extras are not part of intent equality).
				PendingIntent contentItent = PendingIntent.getActivity(mContext,
						0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(mContext, contentTitle,
						contentText, contentItent);

				// The fixed tag and id mean a new message notice replaces the previous one rather
				// than stacking.
				notificationManager.notify("msg", 4000, notification);

				// The download service is started only after a message notice is posted, and only
				// while "showmsg" is on.
				MultiDownloadService.StartMultiDownloadService(mContext);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
