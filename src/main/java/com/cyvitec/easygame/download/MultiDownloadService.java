/*
 * Runs an unbound Android service that drives several downloads through one shared
 * MultiDownloadItem. It keeps each download's name, URL, position, state and progress both in an
 * in-memory list and in a database helper. Static entry points change the list and the database,
 * then post messages to a Handler that starts or stops the download item. The item reports back
 * through ServiceDownloadCb, which updates the list, writes it to the database, forwards events to
 * an outside listener and refreshes notifications. All of this lives in static fields that
 * onCreate sets and onDestroy clears, so static calls made outside that window see nulls. Two
 * broadcast receivers react to package installs and to connectivity changes.
 */
package com.cyvitec.easygame.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.cyvitec.easygame.activity.DownloadManagerActivity;
import com.cyvitec.easygame.download.MultiDownLoadDBHelper.Info;
import com.cyvitec.easygame.download.MultiDownloadItem.DownloadItemCb;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.HandleMsgCallBack;
import com.cyvitec.easygame.utils.ImageLoader;
import com.cyvitec.easygame.utils.InstallSataUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NotificationMgr;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.DownloadRecord;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan.REWARD_TYPE;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.xmpp.XMPPTransportSE;

import java.util.ArrayList;
import java.util.Date;

public class MultiDownloadService extends Service{
	//保存多个下载项
	private static MultiDownloadItem mMultiDownloadItem = null;
	/**
	 * Set in onCreate and nulled in onDestroy; the null checks on it in static methods guard calls
	 * made outside that window.
	 */
	private static MultiDownLoadDBHelper mMultiDownloadDB = null;
	
	//下载回调
	private static ServiceDownloadCb mServiceCb = null;
	/**
	 * The single outside listener, replaced by each setDownload call. DownloadStart and
	 * DownloadPause reach it from startDownload and stopDownload, not from ServiceDownloadCb.
	 */
	private static MultiDownloadItem.DownloadItemCb mCb = null;
	/**
	 * AllPause calls stopSelf only while this is true; StartMultiDownloadService resets it to
	 * false.
	 */
	private static boolean mStopFlag = false;
	//数据库存放的所有记录
	private static ArrayList<MultiDownLoadDBHelper.Info> mInfoList = null;

	private static ImageLoader il = null;
	
	private static Context mContext = null;
	
	private static NotificationMgr nm;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Kept statically so the static methods can show toasts and notifications.
		mContext = getApplicationContext();
		MyApplication.getInstance().getChannelId(mContext);
		// Runs on its own thread so onCreate does not wait on the remote service, and its
		// exceptions are swallowed.
		startXMPPClient();
		MyApplication.JAR_PACKAGE_NAME = getPackageName() + ".R";
		mServiceCb = new ServiceDownloadCb();
		mMultiDownloadItem = new MultiDownloadItem(getApplicationContext(), mServiceCb);
		//用于保存下载记录
		mMultiDownloadDB = new MultiDownLoadDBHelper(getApplicationContext());
		// The database helper must already exist here, or the list would be null. The flush inside
		// getDownloadInfoList does nothing yet because mInfoList is still null.
		mInfoList = getDownloadInfoList();
		nm = new NotificationMgr(mContext);
		// Must come after the item, the database and the list are set, because startDownload
		// checks all three before it does anything.
		checkList();
		//开启安装结果记录
		InstallSataUtil installSatas = new InstallSataUtil(mContext);
		installSatas.startTimerRecord();
		// The receivers registered here are unregistered in onDestroy.
		register();
	}
	void startXMPPClient(){
		new Thread(){
			public void run(){
				try{
					EasyPlayService.getEasyPlayService("667003");
					XMPPTransportSE.setMsgCallBack(new HandleMsgCallBack(MultiDownloadService.this), getApplicationContext());
				}catch (Exception e) {}
			}
		}.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Unregistering a receiver that was never registered throws IllegalArgumentException.
			// It is caught here so the rest of the teardown still runs.
			unregisterReceiver(receiver);
			unregisterReceiver(netReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Flushes in-memory positions and states before the list and the helper are dropped;
		// otherwise progress made since the last flush would be lost.
		updateListToDB();
		mServiceCb = null;
		mMultiDownloadItem = null;
		
		mMultiDownloadDB.close();
		mMultiDownloadDB = null;
		mInfoList = null;
		
		InstallSataUtil installSatas = new InstallSataUtil(mContext);
		installSatas.stopTimerRecord();
		mContext = null;
	}
	
	public static void setDownload(DownloadItemCb cb){
		mCb = cb;
	}
	/**
	 * Lazily creates one ImageLoader shared by all callers.
	 */
	public static ImageLoader getImageLoader(){
		if(il == null) il = new ImageLoader();
		return il;
	}
	//启动下载服务
	public static void StartMultiDownloadService(Context context){
		Intent intent = new Intent(context, MultiDownloadService.class);
		context.startService(intent);
		// startService returns at once; onCreate runs later on the main thread, so static calls
		// made right after this may still find null fields.
		mStopFlag = false;
	}
	/**
	 * Returns true when a download was queued or its record is already in state 4, and false when
	 * the service is not set up or the item's canDownload refuses. With reflag false and an
	 * existing record in state 4, it returns true at once, with no callback and no close.
	 */
	public static boolean startDownload(long id, String downloadname, String url, String appname, String appicon, String appsize,
			String pkname, boolean reflag){
		// All three conditions must hold, otherwise the limit toast is shown. Before onCreate has
		// run, mMultiDownloadDB is null and the else branch skips the toast and the close call.
		if(mMultiDownloadItem != null && mMultiDownloadDB != null && mMultiDownloadItem.canDownload()){
			/*
			 * 已经添加且有下载记录
			 * 判断记录中状态,如果已下载完成，什么也不做
			 * 如果不是，从记录的下载进度开始下载
			 */
			//reflag 为真时直接重新添加记录并下载
			if(!reflag && mMultiDownloadDB.haveMultiDownLoadRecord(downloadname)){
				// Looks the record up in the in-memory list, which onCreate loads from the same
				// database.
				int position = getPositionByName(downloadname);
				Info inf = getPosition(position);
				if(inf.state == 4){
					return true;
				}
				// The in-memory entry keeps its own position, which the handler passes to the
				// download item; the next updateListToDB writes the list values back over these
				// zeros.
				mMultiDownloadDB.updateStateMultiDownLoadRecord(downloadname, 0, 1, 0);
				inf.state = 1;
				//发送信息
				if(mHandler.hasMessages(1, inf)){}
				// Handler matches obj by identity, and getPosition returns the live list element,
				// so repeated starts of one entry leave only one pending message.
				mHandler.removeMessages(1, inf);
				mHandler.sendMessage(mHandler.obtainMessage(1, inf));
			}else{ 
				//已经添加且有下载记录 先删除，再添加新记录并下载
				int position = getPositionByName(downloadname);
				// Removes the old row and the old list entry before adding the new ones, so a name
				// appears at most once in each.
				mMultiDownloadDB.delMultiDownLoadRecord(downloadname);
				if(position != -1){
					delPosition(position);
				}
				// Built with 1 in the same argument slot where delayDownload passes 6.
				Info in = new Info(id, downloadname, url, 0, 1, 0, appname, appicon, appsize, pkname);
				mMultiDownloadDB.addMultiDownLoadRecord(in);
				addToList(in);
				//发送信息
				if(mHandler.hasMessages(1, in)){}
				mHandler.removeMessages(1, in);
				mHandler.sendMessage(mHandler.obtainMessage(1, in));
			}
			// Start events are sent from here; ServiceDownloadCb.DownloadStart does nothing.
			if(mCb != null) mCb.DownloadStart(downloadname);
			mMultiDownloadDB.close();
			return true;
		}else{
			// Before onCreate the context is null, so no toast is shown.
			if(mContext != null) Toast.makeText(mContext,MyApplication.getNewId("string", "easygame_download_limit"), Toast.LENGTH_SHORT).show();
			if(mMultiDownloadDB != null) mMultiDownloadDB.close();
			return false;
		}
	}
	//添加延迟下载记录
	@SuppressWarnings("unused")
	public static void delayDownload(long id, String downloadname, String url, String appname, String appicon, String appsize,
			String pkname, boolean reflag){
		// Stores a record in state 6 but posts no message. checkList restarts only states 1 and 2,
		// so the entry stays idle until startDownload is called for it. Before onCreate the null
		// database throws here, and the catch leaves nothing recorded.
		try{
			//已经添加且有下载记录 先删除，添加新记录
			int position = getPositionByName(downloadname);
			mMultiDownloadDB.delMultiDownLoadRecord(downloadname);
			if(position != -1){
				delPosition(position);
			}
			Info in = new Info(id, downloadname, url, 0, 6, 0, appname, appicon, appsize, pkname);
			mMultiDownloadDB.addMultiDownLoadRecord(in);
			addToList(in);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//停止下载
	public static void stopDownload(String downloadname){
		// Sets state 3 in memory at once, while the download item is stopped later on the
		// handler's thread; the listener receives the last known progress.
		int position = getPositionByName(downloadname);
		if(position != -1){
			Info inf = getPosition(position);
			if(inf != null){
				inf.state = 3;
				//发送信息
				if(mHandler.hasMessages(2, inf)){}
				mHandler.removeMessages(2, inf);
				mHandler.sendMessage(mHandler.obtainMessage(2, inf));
				if(mCb != null) mCb.DownloadPause(downloadname, inf.progress);
			}
		}
	}
	//通过名字取得某条下载信息
	public static Info getDownloadInfoByName(String name){
		// Returns the live list element, so changes a caller makes are written to the database at
		// the next flush.
		int position = getPositionByName(name);
		return position == -1 ? null : getPosition(position);
	}
	//通过状态取得某些下载信息
	public static ArrayList<MultiDownLoadDBHelper.Info> getDownloadInfoByState(int state){
		// Flushes the list first so the query sees current states; the flush also closes the
		// helper.
		updateListToDB();
		return mMultiDownloadDB != null ? mMultiDownloadDB.getDownLoadRecordListByState(state) : null;
	}
	//读取所有下载记录
	private static ArrayList<MultiDownLoadDBHelper.Info> getDownloadInfoList(){
		updateListToDB();
		return mMultiDownloadDB != null ? mMultiDownloadDB.getDownLoadRecordList() : null;
	}
	//通过名字查询位置
	private static int getPositionByName(String name){
		// Returns -1 for a null list or name; names are compared with equals, and the first match
		// wins.
		if(mInfoList == null || name == null) return -1;
		for(int i = 0; i < mInfoList.size(); i++){
			if(name.equals(mInfoList.get(i).name)){
				return i;
			}
		}
		return -1;
	}
	//添加进列表
	private static void addToList(MultiDownLoadDBHelper.Info in){
		if(mInfoList == null || in == null) return;
		mInfoList.add(in);
	}
	//删除某个位置下的信息
	private static void delPosition(int position){
		if(mInfoList != null){
			mInfoList.remove(position);
		}
	}
	//通过位置读取某个位置上的信息
	private static MultiDownLoadDBHelper.Info getPosition(int position){
		// The index must be within the list; callers get it from getPositionByName.
		return mInfoList == null ? null : mInfoList.get(position);
	}
	//更新某个位置上某个信息
	private static void updatePosition(String name, long position, int state, int progress){
		int p = getPositionByName(name);
		if(p != -1){
			Info in = getPosition(p);
			if(position != 0){
				in.position = position;
			}
			in.state = state;
			if(progress != 0){
				in.progress = progress;
			}
		}
	}
	//将状态为等待或正在下载的记录重新开始下载
	private static void checkList(){
		if(mInfoList != null){
			try{
				for(int i = 0; i < mInfoList.size(); i++){
					if(mInfoList.get(i).state == 1 || mInfoList.get(i).state == 2) {
						startDownload(mInfoList.get(i).id, mInfoList.get(i).name, mInfoList.get(i).url, mInfoList.get(i).appname, mInfoList.get(i).appicon, 
								mInfoList.get(i).appsize, mInfoList.get(i).pkname, false);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//更新数据库
	private static void updateListToDB(){
		// Writes every entry, then closes the helper.
		if(mInfoList == null || mMultiDownloadDB == null) return;
		for(int i = 0; i < mInfoList.size(); i++){
			MultiDownLoadDBHelper.Info in = mInfoList.get(i);
			mMultiDownloadDB.updateStateMultiDownLoadRecord(in.name, in.position, in.state,in.progress);
		}
		mMultiDownloadDB.close();
	}
	//删除数据库记录
	public static void removeRecordByName(String name){
		// Deletes the row even when the name is not in the list; the helper is closed only when a
		// list entry was found.
		if(mMultiDownloadDB != null) mMultiDownloadDB.delMultiDownLoadRecord(name);
		int position = getPositionByName(name);
		if(position != -1){
			delPosition(position);
			mMultiDownloadDB.close();
		}
	}
	//句柄
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Info inf = (Info)msg.obj;
			switch (msg.what) {
			case 1:
				mMultiDownloadItem.startDownload(inf.name, inf.url,null, inf.position);
				Toast.makeText(mContext, mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_start")) + inf.appname, Toast.LENGTH_SHORT).show();
				//判断是否显示通知栏
				showRunningNote();
				break;
			case 2:
				if(mMultiDownloadItem != null){
					mMultiDownloadItem.stopDownload(inf.name);
				}
				showRunningNote();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Written by the worker thread in addpoint and read after message 0 arrives.
	 */
	private int points;
	/**
	 * Fetches the new point total off the main thread, then posts message 0 so the toast and the
	 * preference update run on the handler.
	 */
	void addpoint(final String account,final REWARD_TYPE rt){
		new Thread(){
			public void run(){
				try{
					EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
					points = easyplaySvr.updateIntegral(account, rt.getIndex());
					handler.sendEmptyMessage(0);
				}catch (Exception e) {}
			}
		}.start();
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				// Only a positive result is shown and added to the stored "point" preference.
				// Example: stored "10" and points 5 give 5 + 10 = 15, saved as "15", because the
				// int sum is formed before the empty string is appended.
				if(points > 0){
					Toast.makeText(getApplicationContext(), getResources().getString(MyApplication.getNewId("string", "easygame_successdownload")) + points, Toast.LENGTH_SHORT).show();
					String oldpoint = UserPreferenceUtil.getStringPref(mContext, "point", "0");
					UserPreferenceUtil.setStringPref(mContext, "point", points + Integer.valueOf(oldpoint) + "");
				}
				break;
			}
		}
	};
	/**
	 * The state numbers it writes are 3 on error or pause, 4 with progress 100 on finish, and 2 on
	 * each update.
	 */
	class ServiceDownloadCb implements DownloadItemCb{

		@Override
		public void DownloadError(String inf) {
			updatePosition(inf, 0, 3, 0);
			updateListToDB();
			showRunningNote();
			if(mCb != null) mCb.DownloadError(inf);
		}
		@Override
		public void DownloadFinish(final String inf) {
			updatePosition(inf, 0, 4, 100);
			updateListToDB();
			// Only names ending in .apk, in any letter case, are passed to the installer.
			if (inf.toLowerCase().endsWith(".apk")) {
				MyApplication.startInstall(inf, mContext);
			}
			final Info ii = getDownloadInfoByName(inf);
			final String username = UserPreferenceUtil.getStringPref(mContext, "username", "");
			final boolean isOnLine = UserPreferenceUtil.getBooleanPref(mContext, "isonline", false);
			// Reports the finished download at background priority; the record carries the
			// username only when the "isonline" preference is true.
			new Thread(){
				public void run(){
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			       try {
			        EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
			        if(easyplaySvr != null){
			           DownloadRecord dr = new DownloadRecord();
			           dr.setAppId((int) ii.id);
			           dr.setDownloadTime(new Date(System.currentTimeMillis()));
			           dr.setChannelId(MyApplication.CHANNEL_ID);
			           if (isOnLine) {
							dr.setUserName(username);
			           } else {
							dr.setUserName(null);
			           }
			           //向服务器添加下载记录
			           easyplaySvr.addDownloadRecord(dr);
			        }
			       } catch (Exception e) {
			        e.printStackTrace();
			       }
				}
			}.start();
			// Points are requested only for online users.
			if(isOnLine)
				addpoint(username, RewardIntegralPlan.REWARD_TYPE.SUCCESS_DOWNLOAD_GAME);
			if(mCb != null) mCb.DownloadFinish(inf);
			// Also refreshes the running notification before posting the finished one.
			showFinishedNote();
		}

		@Override
		public void DownloadStart(String inf) {
		}

		@Override
		public void DownloadUpdate(String inf, int pro, long position) {
			// Updates only memory. The database catches up on pause, error, finish, AllPause or
			// any state query.
			updatePosition(inf, position, 2, pro);
			if(mCb != null) mCb.DownloadUpdate(inf, pro, position);
		}
		@Override
		public void DownloadPause(String inf, long position) {
			// Passing 0 for progress keeps the last progress in memory.
			updatePosition(inf, position, 3, 0);
			updateListToDB();

		}
		@Override
		public void AllPause() {
			updateListToDB();
			if(mStopFlag){
				stopSelf();
			}
			if(mCb != null) mCb.AllPause();
		}
	}

	/**
	 * Kept as fields so onDestroy can unregister them.
	 */
	private appChangedReceive receiver = null;
	private netChangedReceiver netReceiver = null;
	private class appChangedReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String packageName = intent.getDataString().substring(8); // 去掉 "package:" 前缀得到包名
	            if (MyApplication.getRunningPkgName(context).equals(context.getPackageName()) && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
	            	boolean removeafter = AppPreferencesUtil.getBooleanPref(context, "removeafterinstall", false);
	            	if(removeafter) removeApkAfterInstall(packageName);
	            	else{
	            		// Looks the record up by the added package name when removal after install
	            		// is off.
	            		mMultiDownloadDB.getDownLoadRecordListByPkgName(packageName);
	            	}
	            }
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Finds the record by package name and deletes the file stored under its download name.
	 */
	private void removeApkAfterInstall(String pkgName){
	   	if(mMultiDownloadDB != null){
	   		MultiDownLoadDBHelper.Info inf = mMultiDownloadDB.getDownLoadRecordListByPkgName(pkgName);
	   		MyApplication.deleteApk(inf.name);
	   	}
	}
	private void register(){
		try{
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);		
			// Package broadcasts carry a "package:" URI, so a filter without this data scheme
			// would not match them.
			filter.addDataScheme("package");
			receiver = new appChangedReceive();
			registerReceiver(receiver, filter);
			
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			netReceiver = new netChangedReceiver();
			registerReceiver(netReceiver, filter1);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private class netChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				try{
					EasyPlayService.getEasyPlayService("667003");
				}catch (Exception e) {
					e.printStackTrace();
				}
				//非WIFI网络时暂停所有下载
				if(!activeNetInfo.getTypeName().contains("WIFI")){
					int size = getRunningDownload();
	        		if(mMultiDownloadItem != null && size > 0){
	        			Toast.makeText(context, context.getResources().getString(MyApplication.getNewId("string", "easygame_download_break")), Toast.LENGTH_SHORT).show();
						mMultiDownloadItem.stopAllDownload();
					}
				}
			}
		}
	}
	/**
	 * Counts database records in states 1 and 2; each state query flushes the list first.
	 */
	public static int getRunningDownload(){
		ArrayList<MultiDownLoadDBHelper.Info> List1 = getDownloadInfoByState(1);
		ArrayList<MultiDownLoadDBHelper.Info> List2 = getDownloadInfoByState(2);
		return (List1.size() + List2.size());
	}
	/**
	 * Counts records in states 3 and 5.
	 */
	public static int getPausedDownload(){
		ArrayList<MultiDownLoadDBHelper.Info> List1 = getDownloadInfoByState(3);
		ArrayList<MultiDownLoadDBHelper.Info> List2 = getDownloadInfoByState(5);
		return (List1.size() + List2.size());
	}

	/**
	 * Counts records in state 4, then subtracts those whose package MyApplication reports as
	 * installed.
	 */
	public static int getFinishedDownload(){
		ArrayList<MultiDownLoadDBHelper.Info> List = getDownloadInfoByState(4);
		
		int num = List.size();
		for(MultiDownLoadDBHelper.Info ii: List){
			if(MyApplication.judgeInstalled(ii.pkname, mContext)) {
				num --;
			}
				
		}
		return num;
	}
	/**
	 * Notification 1000 shows running and paused counts and is hidden when both are zero. Example:
	 * 2 running and 1 paused give "2" plus the running text, ", ", "1" plus the paused text.
	 */
	public static void showRunningNote(){
		if(getRunningDownload() + getPausedDownload() <= 0){
			nm.hideNotification(1000);
		}else{
			String title = mContext.getResources().getString(MyApplication.getNewId("string", "easygame_app_name"));
			if(getRunningDownload() > 0 && getPausedDownload() > 0){
				title = getRunningDownload() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_note_running")) + ", " +
				getPausedDownload() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_note_paused"));
			}else if(getRunningDownload() == 0 && getPausedDownload() > 0){
				title = getPausedDownload() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_note_paused"));
			}else if(getRunningDownload() > 0 && getPausedDownload() == 0){
				title = getRunningDownload() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_note_running"));
			}
			String content = mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_goto_manager"));
			nm.showNotification(title, content, DownloadManagerActivity.class, 1000);
			
		}
	}
	/**
	 * Uses notification 2000, so the finished count stays separate from the running and paused
	 * notification.
	 */
	public static void showFinishedNote(){
		showRunningNote();
		String title = getFinishedDownload() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_note_finished")) ;
		String content = mContext.getResources().getString(MyApplication.getNewId("string", "easygame_download_goto_manager")) ;
		nm.showNotification(title, content, DownloadManagerActivity.class, 2000);
		
	}
}
