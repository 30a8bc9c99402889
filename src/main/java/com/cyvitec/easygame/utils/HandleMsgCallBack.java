/*
 * Handles pushed activity notifications from the messaging layer. Each notification first pings
 * the main screen's handler with message 0, if one is registered. Content 201 then marks the user
 * offline, posts a relogin notification and sends 3 to the personal screen's handler. Any other
 * content is shown through NotificationMgr and sends 4. Both handlers are static, registered by
 * the screens through the setters and shared by every instance. Plain string messages are ignored.
 */
package com.cyvitec.easygame.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;

import com.cyvitec.easygame.activity.PersonalActivity;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.xmpp.MessageCallback;

/**
 * 推送消息的回调处理
 */
public class HandleMsgCallBack implements MessageCallback {

	/** 上下文环境 */
	private Context mContext;
	
	/**
	 * Static, so a screen registers it once and every instance of this callback sees it. It stays
	 * null until setPersonActivityHandler is called.
	 */
	private static Handler  personActivityHandler =null;
	private static Handler mainHandler = null; 
	
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	NotificationManager notificationManager;

	/** 构造函数 */
	public HandleMsgCallBack(Context context) {
		mContext = context;
		// Writes a static field on MyApplication, so creating this callback also changes that
		// shared value for other code.
		MyApplication.JAR_PACKAGE_NAME = mContext.getPackageName() + ".R";
		sp=mContext.getSharedPreferences("sysinfo",
				Context.MODE_PRIVATE);
		ed=sp.edit();
	}
	
	public static void setPersonActivityHandler(Handler personActivity){
		personActivityHandler = personActivity;
	}
	
	public static void setMainHandler(Handler mainActivity){
		mainHandler = mainActivity;
	}

	@Override
	public void handleMsg(String message) {
		
	}

	@Override
	public void handleMsg(ActivityNotification notification) {
		if(mainHandler != null){
			// Sent for every notification, before the content check decides the branch.
			mainHandler .sendEmptyMessage(0);
		}
		
		//判断是否需要重新登录
		if(notification.getNoticeContent().equals("201")){
			//发送Notification
			showNotificationPersonal();
			//修改登录状态
			UserPreferenceUtil.setBooleanPref(mContext, "isonline", false);
			// Sent only when a person handler has been registered.
			if(personActivityHandler != null){
				personActivityHandler .sendEmptyMessage(3);
			}
			return;
		}else{
		
		//显示通知消息
		NotificationMgr nMgr = new NotificationMgr(mContext);
		nMgr.showNotificationMsg(notification);
		
		try{
			// Any exception thrown while posting is caught and printed, so it never reaches the
			// caller of handleMsg.
			personActivityHandler .sendEmptyMessage(4);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		}
	}
	
	private void showNotificationPersonal(){
		 // Builds the relogin notification with the older Notification constructor and
		 // setLatestEventInfo. Icon and text resource ids are looked up by name at run time
		 // through MyApplication.getNewId.
		 notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification notification = new Notification(MyApplication.getNewId("drawable", "easygame_icon"),mContext.getResources().getString(MyApplication.getNewId("string", "easygame_personal_relogin")),System.currentTimeMillis());
		 
		 //设置notification的参数，如常驻、自动取消、闪光。
	     notification.flags  |= Notification.FLAG_AUTO_CANCEL; 
	     notification.flags  |= Notification.FLAG_ONGOING_EVENT;  
	     notification.flags  |= Notification.FLAG_SHOW_LIGHTS;
	     notification.defaults = Notification.DEFAULT_LIGHTS; 
		  notification.ledARGB = Color.BLUE;
		  notification.ledOnMS =5000; //闪光时间，毫秒

	     //设置通知消息显示的参数
	     CharSequence contentTitle = mContext.getResources().getText(MyApplication.getNewId("string", "easygame_app_name"));
	     CharSequence contentText = mContext.getResources().getString(MyApplication.getNewId("string", "easygame_personal_relogin"));
	     Intent notificationIntent = new Intent(mContext, PersonalActivity.class);
	     // Tapping the notification opens PersonalActivity with islogout set to true.
	     notificationIntent.putExtra("islogout", true);
	     PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
	     notification.setLatestEventInfo(mContext, contentTitle, contentText, contentItent);
	     // The fixed id 1014 makes a later relogin notification replace an earlier one instead of
	     // stacking.
	     notificationManager.notify(1014, notification);
		
	}
	

}
