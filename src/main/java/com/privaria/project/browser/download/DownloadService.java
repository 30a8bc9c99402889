/*
 * Runs game downloads in the background as an Android service, keeping one DownloadManager per
 * game id in a shared pool. Commands arrive by three routes: the binder stub, a permission-guarded
 * broadcast receiver and start intents. All of them lead to the same public methods that start,
 * pause, resume or cancel a pool entry. Starting a task hands off to a worker thread that builds
 * the manager, adds it to the pool and attaches a status listener. That listener broadcasts status
 * changes, writes progress to GameDB and, on completion, posts a notification, drops the task from
 * the pool and can report the download remotely.
 */
package com.privaria.project.browser.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privaria.easyplay.bean.rom.DownloadRecord;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DownloadService extends Service
{
	/**
	 * 日志TAG
	 */
	private static final String TAG = "DownloadService";

	/**
	 * 下载状态：下载成功
	 */
	private static final int DOWNLOAD_SUCCESS = 0;

	/**
	 * 下载状态：下载完成
	 */
	public static final int DOWNLOAD_COMPLETED = 1;

	/**
	 * 下载状态：下载取消
	 */
	public static final int DOWNLOAD_CANCELED = 2;

	/**
	 * 下载状态：下载中
	 */
	public static final int DOWNLOAD_ING = 3;

	/**
	 * 下载状态：下载出错
	 */
	public static final int DOWNLOAD_ERROR = 4;

	/**
	 * 下载状态：下载重启
	 */
	public static final int DOWNLOAD_RESUME = 5;

	/**
	 * 下载状态：下载停止
	 */
	public static final int DOWNLOAD_PASUED = 6;

	/**
	 * 下载状态：下载开始
	 */
	public static final int DOWNLOAD_START = 7;

	/**
	 * 下载状态：未开始下载
	 */
	public static final int UNDOWNLOAD = 8;

	/**
	 * 下载状态：下载删除
	 */
	public static final int DOWNLOAD_DEL = 9;

	/**
	 * 网络错误：网络连接超时
	 */
	public static final int ERROR_NET_SOCKET_TIME_OUT = 1;

	/**
	 * 网络错误：服务器找不到指定资源
	 */
	public static final int ERROR_NET_FILE_OUT_FOUND = 2;

	/**
	 * 网络错误：服务器主机名不正确
	 */
	public static final int ERROR_NET_UNKNOWN_HOST = 3;

	/**
	 * 网络错误：本地内部出错
	 */
	public static final int ERROR_NET_NORMAL_EXCEPTION = 4;

	/*
	 * 下载参数：下载状态
	 */
	public static final String BROADCAST_DOWNLOAD_STATUS_CHANGE = "status_change";

	/**
	 * Extra keys carried by the status_change broadcast: the status code, the percent from the
	 * manager and the file size.
	 */
	public static final String BROADCAST_DOWNLOAD_STATUS = "download_status";

	public static final String BROADCAST_DOWNLOAD_PERCENT_VALUE = "download_percent";

	public static final String BROADCAST_DOWNLOAD_PROGRESS_VALUE = "download_progress";

	public static final String BROADCAST_DOWNLOAD_FILESIZE = "download_file_size";

	public static final String BROADCAST_DOWNLOAD_ERROR = "download.error";

	/**
	 * 下载完成通知消息ID
	 */
	private static final int NOTIFICATIONDOWNLOAD_ID = 1024;

	/**
	 * 日志控制开关
	 */
	private static final boolean DBG = true;

	/**
	 * 日志控制开关，是否开启Toast
	 */
	private boolean isPopupDebugable;

	/**
	 * Returned from onBind to every client; the stub forwards each remote call to this service's
	 * public methods.
	 */
	private final IBinder mBinder = new ServiceStub(this);

	public static final String DOWNLOAD_TRACK_ADDRESS = "track_url";

	public static final String DOWNLOAD_TRACK_ID = "track_id";

	public static final String EASYGAMEID = "easyGameId";
	
	/**
	 * Command actions; the broadcast receiver acts on begin, cancel and pause/resume, while
	 * onStart also handles pause-all, restart-all, pause and resume.
	 */
	public static final String DOWNLOAD_CMD = "imusic:download_cmd";

	public static final String DOWNLOAD_CMD_BEGIN = "download_cmd_begin_download";

	public static final String DOWNLOAD_CMD_CANCEL = "download_cmd_cancel_download";

	public static final String DOWNLOAD_CMD_RESUME = "download_cmd_resume_download";

	public static final String DOWNLOAD_CMD_PAUSE = "download_cmd_pause_download";

	public static final String DOWNLOAD_CMD_PAUSE_RESUME = "download_cmd_pause_resume_download";

	public static final String DOWNLOAD_CMD_PAUSE_ALL = "download_cmd_puase_all";

	public static final String DOWNLOAD_CMD_RESTARTALL = "download_cmd_check_unfinished";

	/** Held only by apps signed as this one: the sender of a command broadcast needs it. */
	public static final String DOWNLOAD_CMD_PERMISSION = "com.privaria.project.browser.permission.DOWNLOAD_CMD";

	private GameDB mGameDB;

	private DownloadOperationReceiver operationReceiver;

	private BroadcastReceiver mUnmountReceiver;

	private static final Object LOCK = new Object();

	private NotificationManager mNM;

	/**
	 * Maps a game id to its live DownloadManager; entries are added in downloadTrack and removed
	 * on completion or cancel.
	 */
	private Map<Integer, DownloadManager> downloadPools;

	/**
	 * Holds the service through a WeakReference, so the binder object does not keep the service
	 * strongly reachable; each method dereferences it with get() and delegates.
	 */
	static class ServiceStub extends IMusicDownloadInterface.Stub
	{
		WeakReference<DownloadService> mService;

		ServiceStub(DownloadService service)
		{
			mService = new WeakReference<DownloadService>(service);
		}

		/**
		 * Delegates to cancelDownload, which cancels the manager and removes it from the pool; the
		 * GameDB row is deleted only if the listener later receives DOWNLOAD_CANCELED.
		 */
		public void deleteDownload(int GameId) throws RemoteException
		{
			mService.get().cancelDownload(GameId);
		}

		@Override
		public void downloadTrack(int GameId, String url,int easyGameId) throws RemoteException
		{
			mService.get().downloadTrack(GameId, url, easyGameId);
		}

		@Override
		public int[] getCurrentDownloadList() throws RemoteException
		{
			return mService.get().getCurrentDownloadList();
		}

		@Override
		public int getDownloadProgress(int GameId) throws RemoteException
		{
			return mService.get().getDownloadProgress(GameId);
		}

		@Override
		public int getDownloadStatus(int GameId) throws RemoteException
		{
			return mService.get().getDownloadStatus(GameId);
		}

		public void pauseResumeDownload(int GameId) throws RemoteException
		{
			mService.get().pauseResumeDownload(GameId);
		}

	}

	private static Handler toastHandler = null;

	/**
	 * Creates the shared static handler once; onCreate calls it on the main thread, so the Handler
	 * binds to the main looper and messages sent from download threads are handled there.
	 */
	private synchronized void initToastHandler()
	{
		if (toastHandler == null)
		{
			toastHandler = new Handler();
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only ACTION_MEDIA_EJECT is registered for this receiver; on eject every pooled task
			// is paused but stays in the pool.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
			{
				pauseAllDownloadTasks();
				if (DBG)
					Log.d(TAG, "the sdcard ejected , we'll shut stop download the remote tracks");
			}
		}
	}

	/**
	 * One listener per task, holding the game id and the optional easyGameId so each callback
	 * updates the right GameDB row and tags its broadcasts.
	 */
	private class DownloadStatusListener implements OnDownloadStatusChangedListener
	{
		private DownloadManager mDownloadManager;

		private int GameId;
		private int easyGameId;

		public DownloadStatusListener(int GameId,int easyGameId)
		{
			this.GameId = GameId;
			this.easyGameId= easyGameId;
			// Looks the manager up in downloadPools, so the task must already be pooled when this
			// listener is built; if it is absent the field stays null and every status callback
			// does nothing.
			mDownloadManager = createDownloadManagerSafely(GameId);
		}


		@Override
		public void onErrorHappened(int errorCode)
		{
			Log.e("download","Track download task has some error happened.");
			// Game may be null when the row is gone: the error broadcast is then skipped and the
			// toast bundle falls back to an empty name, while the message carries what 4 and the
			// error code in arg1.
			GameObject Game = mGameDB.queryById(GameId);
			notifyErrorHappend(Game);
			
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = errorCode;
			Bundle bundle = new Bundle();
			bundle.putString(TOAST_KEY, Game != null ? Game.getName() : "");
			msg.setData(bundle);
			toastHandler.sendMessage(msg);
		}

		@Override
		public void onDownloadStatusChanged(int status)
		{
			if (mDownloadManager != null)
			{
				// Promotes any status to completed once the size is known and reached, e.g. total
				// 500 and downloaded 500 with status DOWNLOAD_ING (3) becomes DOWNLOAD_COMPLETED
				// (1).
				if (status != DOWNLOAD_COMPLETED && mDownloadManager.getTrackSize() > 0 && mDownloadManager.getDownloadedSize() >= mDownloadManager.getTrackSize())
				{
					status = DOWNLOAD_COMPLETED;
				}

				// Sent for every status, before the database is touched, so listeners see the
				// change even if the update below fails.
				Intent statusIntent = new Intent(BROADCAST_DOWNLOAD_STATUS_CHANGE);
				statusIntent.putExtra(DOWNLOAD_TRACK_ID, GameId);
				statusIntent.putExtra(EASYGAMEID, easyGameId);
				statusIntent.putExtra(BROADCAST_DOWNLOAD_STATUS, status);
				statusIntent.putExtra(BROADCAST_DOWNLOAD_PERCENT_VALUE, mDownloadManager.getDownloadProgress());
				statusIntent.putExtra(BROADCAST_DOWNLOAD_FILESIZE, mDownloadManager.getGameFileSize());
				sendBroadcast(statusIntent);
				
				switch (status)
				{
					case DownloadService.DOWNLOAD_COMPLETED:
						try
						{
							GameObject Game = mGameDB.queryById(GameId);
							if (Game != null)
							{
								// Marks the row completed, storing the full size as both total and
								// downloaded size, together with the local path.
								mGameDB.updateGameSizeById(GameId, mDownloadManager.getTrackSize(), DOWNLOAD_COMPLETED, mDownloadManager.getTrackSize(), mDownloadManager.getLocalPath());

								Message msg = new Message();
								msg.what = DOWNLOAD_SUCCESS;
								Bundle bundle = new Bundle();
								bundle.putString(TOAST_KEY, Game.getName());
								msg.setData(bundle);
								toastHandler.sendMessage(msg);

								showDownloadedNotification(Game);
                                // After removal, getDownloadStatus reports DOWNLOAD_ERROR for this
                                // id and a later downloadTrack call builds a fresh manager.
                                downloadPools.remove(GameId);
                                
                                System.err.println(GameId+"XXXXXXXXXXXXXXXXXX"+easyGameId);
								// easyGameId is 0 when a command carries none, so only tasks
								// started with a non-zero value are reported through
								// downloadRecord.
								if (easyGameId != 0){
									downloadRecord(easyGameId);
								    System.err.println(GameId+"YYYYYYYYYYYYYYYYYY"+easyGameId);
								}
							}
						} catch(Exception e)
						{
							// Exceptions from the database, toast, notification or pool steps are
							// caught here so the callback does not throw into the DownloadManager;
							// they are only printed.
							if (DBG)
								e.printStackTrace();
						}
						break;
					case DOWNLOAD_CANCELED:
						// Cancel deletes the row entirely rather than storing a state.
						mGameDB.deleteById(GameId);
						break;
					case DOWNLOAD_ING:
						// Each in-progress callback stores the current downloaded size and local
						// path alongside the total size.
						mGameDB.updateGameSizeById(GameId, mDownloadManager.getTrackSize(), DOWNLOAD_ING, mDownloadManager.getDownloadedSize(), mDownloadManager.getLocalPath());
						break;
					case DOWNLOAD_PASUED:
						// Pause stores only the state; the sizes keep the values last written
						// while downloading.
						mGameDB.updateGameStateById(GameId, status);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Reads channel_id from the asset confige.xml into Common.channelID; if the asset is missing
	 * or cannot be parsed, the error is printed and the previous value stays.
	 */
	private void initConstants()
	{
		InputStream is;
		try
		{
			is = getResources().getAssets().open("confige.xml");
			String[] keys =
			{ "channel_id" };
			try
			{
				Common.channelID = getproFromXML(is, keys)[0];
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		} catch(IOException e1)
		{
			e1.printStackTrace();
		}
		Log.d("vvvvvvvvvv", "vvvvvvvvv" + Common.channelID);
	}
	/**
	 * Overwrites each entry of keys in place with its property value, using "" for missing keys,
	 * and returns that same array; the stream is closed only when loading succeeds.
	 */
	public String[] getproFromXML(InputStream is, String[] keys) throws Exception
	{
		Properties prop = new Properties();
		prop.loadFromXML(is);
		for(int i = 0; i < keys.length; i++)
		{
			keys[i] = prop.getProperty(keys[i], "");
		}
		is.close();
		return keys;
	}

	/**
	 * Reloads the channel id on every call, creates the shared Common.eps client lazily with it,
	 * then adds one record stamped with the current time and no user name; any exception is
	 * printed and swallowed, so a failed report leaves the finished download untouched.
	 */
	private void downloadRecord(int easyGameId)
	{
		initConstants();
		try
		{
				if(Common.eps==null){
					Common.eps=  EasyPlayService.getEasyPlayService(Common.channelID);
				}
				if (Common.eps != null)
				{
					DownloadRecord dr = new DownloadRecord();
					dr.setChannelId(Common.channelID);
					dr.setAppId(easyGameId);
					dr.setUserName(null);
					dr.setDownloadTime(new Date(System.currentTimeMillis()));
					Common.eps.addDownloadRecord(dr);
					System.err.println("HHHHHHHHHHHHHHHHHHHHHHHH"+Common.channelID);
				}
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uses the fixed id NOTIFICATIONDOWNLOAD_ID, so each completion replaces the previous
	 * completion notification; icon and text are looked up by resource name and the text is
	 * formatted with the game name, and tapping opens MainActivity and clears it.
	 */
	private void showDownloadedNotification(GameObject Game)
	{
		if (Game != null)
		{
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			String packagename=getPackageName();
			int icon = ApplicationUtils.getResId("drawable","browser_down_btn_10",packagename);
			CharSequence tickerText = String.format(getResources().getString(ApplicationUtils.getResId("string","browser_track_downloaded_successfully",packagename)), Game.getName());
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = "下载提示: ";
			CharSequence contentText = tickerText;
			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(NOTIFICATIONDOWNLOAD_ID, notification);
		}
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		operationReceiver = new DownloadOperationReceiver();
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Synchronized because download threads, binder threads and the main thread all read and
		// write the pool.
		downloadPools = Collections.synchronizedMap(new HashMap<Integer, DownloadManager>());
		mGameDB = new GameDB(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DOWNLOAD_CMD);
		intentFilter.addAction(DOWNLOAD_CMD_BEGIN);
		intentFilter.addAction(DOWNLOAD_CMD_PAUSE_RESUME);
		intentFilter.addAction(DOWNLOAD_CMD_CANCEL);
		// Only senders holding DOWNLOAD_CMD_PERMISSION can deliver these actions to the receiver.
		registerReceiver(operationReceiver, intentFilter, DOWNLOAD_CMD_PERMISSION, null);

		// The handler and receivers are set up before startUnfinished, since restarted tasks can
		// report errors through toastHandler at once.
		initToastHandler();
		registerExternalStorageListener();
        startUnfinished();
	}
	/**
	 * Restarts every non-null row GameDB reports as unfinished through downloadTrack; an id
	 * already in the pool is not added twice but restarted unless it is downloading.
	 */
	public void startUnfinished(){
	    GameDB gameDB = new GameDB(getApplicationContext());
        ArrayList<GameObject> mDownloadingList = gameDB.queryUnfinish();
        if (mDownloadingList == null || mDownloadingList.size() < 1){
            return;
        }
        for (GameObject obj : mDownloadingList){
            if (obj == null){
                continue;
            }
            downloadTrack(obj.getId(), obj.getUrl(),obj.getEasyGameId());
        }
	}

	public void registerExternalStorageListener()
	{
		if (mUnmountReceiver == null)
		{
			mUnmountReceiver = new MyBroadcastReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			// Media broadcasts carry a file URI, so the filter needs the file scheme to match
			// them.
			iFilter.addDataScheme("file");
			registerReceiver(mUnmountReceiver, iFilter);
		}
	}

	/**
	 * Comment: 处理下载操作的广播接收器（开始、取消、暂停/继续）
	 */
	private class DownloadOperationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// trackId defaults to -1 and easyGameId to 0 when the sender omits them.
			String cmd = intent.getAction();
			int trackId = intent.getIntExtra(DOWNLOAD_TRACK_ID, -1);
			int easyGameId=intent.getIntExtra(EASYGAMEID, 0);
			
			if (DOWNLOAD_CMD_BEGIN.equals(cmd))
			{
				String url = intent.getStringExtra(DOWNLOAD_TRACK_ADDRESS);
				downloadTrack(trackId, url,easyGameId);
			}
			else if (DOWNLOAD_CMD_CANCEL.equals(cmd))
			{
				cancelDownload(trackId);
			}
			else if (DOWNLOAD_CMD_PAUSE_RESUME.equals(cmd))
			{
				pauseResumeDownload(trackId);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// Dispatches on the action string; an unknown action changes nothing before the call to
		// super.
		String action = intent.getAction();
		int trackId = intent.getIntExtra(DOWNLOAD_TRACK_ID, -1);
		if (DOWNLOAD_CMD_BEGIN.equals(action))
		{
			String url = intent.getStringExtra(DOWNLOAD_TRACK_ADDRESS);
			int easyGameId=intent.getIntExtra(EASYGAMEID, 0);
			downloadTrack(trackId, url,easyGameId);
		}
		else if (DOWNLOAD_CMD_RESTARTALL.equals(action))
		{
			if (DBG)
				Log.i("DownloadService", "begin to reload tasks unfinished , and will start task to finish it.");

			loadTasksUnfinished();
			startUnfinished();
		}
		else if (DOWNLOAD_CMD_PAUSE_ALL.equals(action))
		{
			pauseAllDownloadTasks();
		}
		else if (DOWNLOAD_CMD_CANCEL.equals(action))
		{
			cancelDownload(trackId);
		}
		else if (DOWNLOAD_CMD_PAUSE_RESUME.equals(action))
		{
			pauseResumeDownload(trackId);
		}
		else if (DOWNLOAD_CMD_PAUSE.equals(action))
		{
			pauseDownloading(trackId);
		}
		else if (DOWNLOAD_CMD_RESUME.equals(action))
		{
			resumeDownloading(trackId);
		}
		super.onStart(intent, startId);
	}

	/**
	 * Returns true if at least one pooled manager was asked to pause, false when the pool held
	 * none.
	 */
	private boolean pauseAllDownloadTasks()
	{
		boolean flag = false;
		Set<Integer> keys = downloadPools.keySet();
		for(Integer id : keys)
		{
			DownloadManager dm = downloadPools.get(id);
			if (dm != null)
			{
				flag = true;
				dm.pauseDownloading();
			}
		}
		return flag;
	}

	private void loadTasksUnfinished()
	{
		synchronized(LOCK)
		{
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		Toast.makeText(getApplicationContext(), "您的内存过低，建议您关闭其他程序", 10).show();
	}

	private static String TOAST_KEY = "toast_key";

	private int getErrorStringResource(int errorCode)
	{
		int errorCause = -1;
		switch(errorCode)
		{
			default:
				break;
		}
		return errorCause;
	}

	/**
	 * Returns null when the id has no task in the pool.
	 */
	public DownloadManager getCurrDownload(int downloadId)
	{
		return downloadPools.get(downloadId);
	}

	/**
	 * Comment:在新线程中根据路径开始下载文件
	 */
	public void downloadTrack(int GameId, String url,int easyGameId)
	{
		// Returns at once; DownloadThread runs the four-argument overload with startNow true, so
		// URL parsing and manager creation happen off the caller's thread.
		DownloadThread t = new DownloadThread();
		t.setDownloadThread(GameId, url, easyGameId);
		t.start();
	}

	public void downloadTrack(int GameId, String url, boolean startNow,int easyGameId)
	{
		if (DBG)
			Log.d(TAG, "downloadTrack download track for trakcId" + GameId + "  ,the primary url is:" + url);

		// A null or empty url does nothing: no task, no broadcast and no toast.
		if(!TextUtils.isEmpty(url))
		{
			// A new manager is created only when the id has no entry in the pool.
			if(!downloadPools.containsKey(GameId) && downloadPools.get(GameId) == null)
			{
				try
				{
					URL convertedURL = new URL(url);
					if (DBG)
						Log.d(TAG, "download url: " + convertedURL.toString());

					DownloadManager newDownload = new DownloadManager(GameId, convertedURL, getApplicationContext());
					// The task is put into the pool before the listener is built, because the
					// listener's constructor fetches the manager from the pool.
					downloadPools.put(GameId, newDownload);
					newDownload.setOnDownloadStatusChangedListener(new DownloadStatusListener(GameId,easyGameId));
					if (startNow)
					{
						newDownload.startDownload();
					}
				} catch(MalformedURLException e)
				{
					Log.e(TAG, "Download can not be started!", e);
					notifyErrorHappend(GameId);
					toastHandler.sendEmptyMessage(NO_NETWORKS);
				} catch(IOException e)
				{
					Log.e(TAG, "Error for getting real track: " + url, e);
					notifyErrorHappend(GameId);
					toastHandler.sendEmptyMessage(NO_NETWORKS);
				}
			}else{
				// For an existing task, e.g. status DOWNLOAD_PASUED (6) calls reDownload,
				// DOWNLOAD_ERROR (4) calls startDownload and DOWNLOAD_ING (3) does nothing.
				DownloadManager dm = downloadPools.get(GameId);
				if(dm != null && dm.getStatus() != DOWNLOAD_ING)
				{
					if (dm.getStatus() == DOWNLOAD_PASUED){
						dm.reDownload();
					}else{
						dm.startDownload();
					}
				}
				Log.d(TAG, "The download task for "+GameId+" has been added to the task lists.so just ingorance this.");
			}
		}
	}

	/**
	 * Broadcasts DOWNLOAD_ERROR for an id whose manager could not be built, with percent -1 when
	 * the stored size is not positive.
	 */
	private void notifyErrorHappend(int GameId)
	{
		GameObject Game = mGameDB.queryById(GameId);
		int progress=-1;
		if(Game.getSize()>0)
			progress=Game.getDownloadedsize()/Game.getSize();
		sendErrorMessage(GameId,progress);
	}
	
	/**
	 * Error broadcasts carry only id, status and percent; easyGameId and file size are absent.
	 */
	private void sendErrorMessage(int trackId,int progress){
		Intent statusIntent = new Intent(BROADCAST_DOWNLOAD_STATUS_CHANGE);
		statusIntent.putExtra(DOWNLOAD_TRACK_ID, trackId);
		statusIntent.putExtra(BROADCAST_DOWNLOAD_STATUS, DOWNLOAD_ERROR);
		statusIntent.putExtra(BROADCAST_DOWNLOAD_PERCENT_VALUE, progress);
		sendBroadcast(statusIntent);
	}

	/**
	 * Used from the listener's error callback; sends nothing when the game row is missing.
	 */
	private void notifyErrorHappend(GameObject Game)
	{
		if (Game != null)
		{
			sendErrorMessage(Game.getId(), 3);
		}
	}
	
	/**
	 * When the id is not pooled, it only logs and may show a debug popup.
	 */
	public void pauseDownloading(int GameId){
	    DownloadManager currDownload = createDownloadManagerSafely(GameId);
		if (currDownload == null){
			if (DBG)
				Log.w(TAG, "no matter what happened, we did't get cerrect downloadManager for "+GameId+" successfully. so won't pause download.");
			debugPopup("pause download failed."+GameId);
			return;
		}
		
		// TODO check the status of this downloading.
		currDownload.pauseDownloading();

		if (DBG)
			Log.i(TAG, "download task " + GameId + " is paused");
	}
	
	public void resumeDownloading(int GameId) {
	    if (DBG){
	        Log.d(TAG, "enter the resume downloading ");
	    }
		DownloadManager currDownload = createDownloadManagerSafely(GameId);
		if (currDownload == null){
			if (DBG)
				Log.w(TAG, "no matter what happened, we did't get cerrect downloadManager for "+GameId+" successfully. so won't pause download.");
			debugPopup("resume download failed."+GameId);
			return;
		}
		
		// TODO check the status of this downloading.
		currDownload.resumeDownloading();

		if (DBG)
			Log.i(TAG, "download task " + GameId + " is resumed.");
	}

	/**
	 * Same lookup as getCurrDownload with a debug log; returns null when the id is not pooled.
	 */
	private DownloadManager createDownloadManagerSafely(int trackId)
	{
	    DownloadManager currDownload = getCurrDownload(trackId);
		if (currDownload == null){
			currDownload = null;
		}else{
			if (DBG)
				Log.d(TAG,"get the corrct download manager for track id:"+trackId);
		}
		
		return currDownload;
	}
	
	/**
	 * Posts a POPUP_MESSAGE only when isPopupDebugable is true as well as DBG.
	 */
	private void debugPopup(String msg){
		if (DBG && isPopupDebugable){
			toastHandler.sendMessage(toastHandler.obtainMessage(POPUP_MESSAGE, msg));
		}
	}
	
	private static final int POPUP_MESSAGE = 3;
	private static final int NO_NETWORKS = 2;

	/**
	 * Toggles the task: downloading pauses it, paused or errored resumes it, and any other status
	 * leaves it unchanged.
	 */
	public void pauseResumeDownload(int trackId)
	{
	    DownloadManager currDownload = createDownloadManagerSafely(trackId);
		if (currDownload == null){
			if (DBG)
				Log.w(TAG, "no matter what happened, we did't get cerrect downloadManager for pauseResumeDownload "+trackId+" successfully. so just skip it.");
			debugPopup("pause resume download failed." + trackId);
			return;
		}
		
		int downloadStatus = currDownload.getStatus();
		// TODO consider about the UI's status maybe updated later...
		if (downloadStatus == DOWNLOAD_ING)
		{
			currDownload.pauseDownloading();

			if (DBG)
				Log.i(TAG, "download task " + trackId + " is paused");
		}
		else if (downloadStatus == DOWNLOAD_PASUED || downloadStatus == DOWNLOAD_ERROR)
		{
			currDownload.resumeDownloading();

			if (DBG)
				Log.i(TAG, "download task " + trackId + " is resumed");
		}
	}

	/**
	 * An id with no pooled manager is only logged; otherwise the manager is cancelled and dropped
	 * from the pool.
	 */
	public void cancelDownload(int trackId)
	{
		DownloadManager currDownload = getCurrDownload(trackId);

		if (currDownload == null){
			if (DBG)
				Log.d(TAG,"we didn't get the correct downloadManger here, we will cancel downloading directly.");
		}else{
			currDownload.cancelDownloading();
			downloadPools.remove(trackId);

			if (DBG)
				Log.i(TAG, "download task " + trackId + " is deleted");
		}
	}

	/**
	 * Returns 0 for an id with no pooled task.
	 */
	public int getDownloadProgress(int trackId)
	{
		DownloadManager currDownload = getCurrDownload(trackId);
		if (currDownload == null)
		{
			return 0;
		}
		Log.i(TAG, "service download progress: " + currDownload.getDownloadProgress());
		return currDownload.getDownloadProgress();
	}
	
	/**
	 * An id with no pooled task reports DOWNLOAD_ERROR, which includes tasks already removed after
	 * completion or cancel.
	 */
	public int getDownloadStatus(int trackId){
		DownloadManager currDownload = getCurrDownload(trackId);
		return currDownload == null ? DOWNLOAD_ERROR : currDownload.getStatus();
	}
	
	/**
	 * 
	 * @return current downloading list 或是 null if the download pool is empty
	 */
	public int[] getCurrentDownloadList()
	{
		int[] downloadIds = null;
		if(downloadPools != null && downloadPools.size() != 0)
		{
			Set<Integer> trackIds = downloadPools.keySet();
			int status,i = 0;
			downloadIds = new int[trackIds.size()];
			for(Integer currId : trackIds)
			{
				status = getDownloadStatus(currId);
				if (status == DOWNLOAD_ING || status == DOWNLOAD_PASUED || status == DOWNLOAD_COMPLETED)
				{
					downloadIds[i] = currId;
					i++;
				}
			}
		}
		return downloadIds;
	}

	@Override
	public void onDestroy()
	{
		if (DBG)
			Log.w(TAG, "Download Service is going to be destoried.");

		// The command receiver is unregistered first so no new broadcast commands arrive while
		// tasks are paused.
		unregisterReceiver(operationReceiver);

		if (downloadPools.size() != 0)
		{
			// Only tasks currently downloading are paused; pool entries stay in the map.
			int[] ids = getCurrentDownloadList();

            for(int currId : ids){
                DownloadManager mDownload = getCurrDownload(currId);
                if (mDownload != null){
                    // need check the download status, we should just pause the running tasks.
                	int currItemStatus = getDownloadStatus(currId);
                	if (currItemStatus != DOWNLOAD_COMPLETED && currItemStatus == DownloadService.DOWNLOAD_ING){
                		mDownload.pauseDownloading();
                	}
                }
            }
		}
		
		if (mUnmountReceiver != null)
		{
			unregisterReceiver(mUnmountReceiver);
			mUnmountReceiver = null;
		}

		super.onDestroy();
	}

	/**
	 * setDownloadThread must be called before start; otherwise run passes id 0 and a null url,
	 * which downloadTrack ignores because the url is empty.
	 */
	private class DownloadThread extends Thread
	{
		private int mytrackId;
		private String myurl;
		private int easyGameId;
		
		public void setDownloadThread(int trackId, String url,int easyGameId)
		{
			mytrackId = trackId;
			myurl = url;
			this.easyGameId=easyGameId;
		}

		@Override
		public void run()
		{
			downloadTrack(mytrackId, myurl, true,easyGameId);
		}
	}
}
