/*
 * Splash screen that plays a logo animation, starts background services and then opens
 * MainActivity, while also running a first-run cleanup and an automatic login. onCreate loads the
 * layout, starts the EasyPlay service lookup on a worker thread and hands the shared handler to
 * AppUpdateUtil. onResume then calls initAll, which passes the same handler to UserCenterUtil.
 * initAll's thread clears cached images and stored messages on the first run and posts message
 * 2000 to the handler. The handler starts the download and stat services and MainActivity, shows a
 * notification for a received application list, and records login state in preferences. All key
 * and touch input is swallowed while this screen is shown.
 */
package com.cyvitec.easygame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyvitec.easygame.activity.RegisterSuccessActivity;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.service.GameStatService;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.AppUpdateUtil;
import com.cyvitec.easygame.utils.ImageLoader;
import com.cyvitec.easygame.utils.InstallSataUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NotificationMgr;
import com.cyvitec.easygame.utils.SysInfoUtil;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.CustomDialog;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.File;
import java.util.List;

public class LogoActivity extends Activity {

	private Context mContext;
	/**
	 * Recreated on every onResume by initAll; the handler uses it for the login and account calls.
	 */
	private UserCenterUtil userUtil;
	/**
	 * Filled by initAll from loginWhenLogo; it and userPass are saved to preferences and passed to
	 * RegisterSuccessActivity when MSG_LOGIN_SUCCESS arrives.
	 */
	private String userName = null;
	private String userPass = null;

	private ImageView image = null;
	private AnimationDrawable animImage = null;
	/**
	 * Created during construction on the main thread, so messages posted from initAll's worker
	 * thread have their cases run here on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted 200 ms after initAll's worker finishes; the services start before the storage
			// check, so they run even when the SD card dialog is shown instead of MainActivity.
			case 2000:
				MultiDownloadService.StartMultiDownloadService(mContext);
				GameStatService.StartGameStatService(mContext);
				if (!Environment.getExternalStorageState().equalsIgnoreCase(
						Environment.MEDIA_MOUNTED)) {
					sdCardNotReady();
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				break;

			// msg.obj must be a List of Application; an empty list shows nothing, while a list of
			// three entries calls showNotification(3).
			case 1024:
				List<Application> listApp = (List<Application>) msg.obj;
				int count = listApp.size();
				if (count > 0) {
					NotificationMgr nMgr = new NotificationMgr(mContext);
					nMgr.showNotification(count);
				}
				break;

			// Saves the credentials before logging in, then waits 8000 ms before opening
			// RegisterSuccessActivity; the delayed Runnable reads userName and userPass only when
			// it runs, so values changed by a later initAll go into the extras.
			case MSG_LOGIN_SUCCESS:
				UserPreferenceUtil.setStringPref(mContext, "username",
						userName);
				UserPreferenceUtil
						.setStringPref(mContext, "userpass", userPass);
				userUtil.userLogin(userName,userPass, handler);
				
				Handler hand = new Handler();
				hand.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(mContext,RegisterSuccessActivity.class); 
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						intent.putExtra("name", userName);
						intent.putExtra("pass", userPass);
						startActivity(intent);
					}
				}, 8000);
				break;
			// Marks the user online and refreshes their info, balance and purchase list through
			// userUtil.
			case MSG_LOGIN:
				userUtil.getUserInfo(userName, null);
				UserPreferenceUtil.setBooleanPref(mContext, "isonline", true);
				userUtil.setUserMoney(null);
				userUtil.setUserBuyList();

				break;
			// Only the online flag is cleared; the stored username and password preferences are
			// left as they are.
			case MSG_LOGIN_FAIL:
				UserPreferenceUtil.setBooleanPref(mContext, "isonline", false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Codes the handler switches on; they are public, so code outside this class can use them when
	 * posting to the handler.
	 */
	public static final int MSG_LOGIN_SUCCESS = 10;//提示弹窗注册登录
	public static final int MSG_LOGIN = 20;//登录
	public static final int MSG_LOGIN_FAIL = 21;//登录失败

/**
 * Runs the EasyPlay service lookup off the main thread; any exception it throws is discarded, so a
 * failure never reaches onCreate.
 */
public void startXMPPClient() {
	Thread thread=new Thread() {
		public void run() {
	    	try{
	       EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
	    	}
	    	catch(Exception e){}
		}
	}; 
	
	thread.start();	
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("1111111111111","1111111111111");
		mContext = LogoActivity.this;
		// Resources here and below are looked up by name at run time through getResId rather than
		// through generated R constants.
		this.setContentView(ApplicationUtils.getResId("layout", "easygame_logo", mContext.getPackageName()));
		Log.d("22222222222222","222222222222222");
		MyApplication.getInstance().getChannelId(mContext);
		startXMPPClient();
		Log.d("33333333333333333","33333333333333333");
		MyApplication.getInstance().addActivity(LogoActivity.this);	
		Log.d("4444444444444444","444444444444");
		image = (ImageView) findViewById(ApplicationUtils.getResId("id", "easygame_round", mContext.getPackageName()));
		// The cast needs the easygame_round view's background to be an AnimationDrawable; the
		// animation itself is started later in onWindowFocusChanged.
		animImage = (AnimationDrawable) image.getBackground();
		Log.d("55555555555555555","555555555555");
		new InstallSataUtil(mContext).serverStat(MyApplication.CHANNEL_ID);
		Log.d("66666666666666666","6666666666666");
		new AppUpdateUtil(mContext).getData(handler);
		Log.d("77777777777777","77777777777777");
	}


	@Override
	protected void onResume() {
		super.onResume();
		mContext = LogoActivity.this;
		// Runs on every resume, not only after onCreate, so the login and the delayed 2000 message
		// repeat each time the activity returns to the foreground.
		initAll();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the frame animation only once the window has focus; losing focus does not stop
		// it.
		if (hasFocus && animImage != null) {
			Log.d("bbbbbbbbbbbbbbb","bbbbbbbbbbbbbbbb");
			animImage.start();
		}
	}

	private void initAll() {
		userUtil = new UserCenterUtil(mContext);

		//显示本地新活动消息
		new SysInfoUtil(mContext).getNewList(null);
		
		// A second UserCenterUtil is created here besides userUtil; the returned name is what the
		// handler later saves and logs in with.
		userName = new UserCenterUtil(mContext).loginWhenLogo(handler);
		userPass = "PASSWORD_PLACEHOLDER";

		new Thread() {
			public void run() {
				// Cleanup runs only while the isFirstRun170 flag is unset or true; setInstalled
				// stores false afterward even if a cleanup step threw, because the catch sits
				// inside the if.
				if (isFirstRun()) {
					try {
						Log.d("aaaaaaaaaaaaaa","aaaaaaaaaaaaaaaa");
						// 删除图片缓存
						deleteImageCache();
						deleteActivities();
						deleteNotifications();
					} catch (Exception e) {
						e.printStackTrace();
					}
					setInstalled();
					
				}

				// Posted on every pass, first run or not, and only after the cleanup has finished
				// on this thread.
				handler.sendEmptyMessageDelayed(2000, 200);
			}
		}.start();
	}

	/**
	 * Shown when external storage is not mounted; its OK button closes the dialog and finishes
	 * this activity instead of opening MainActivity.
	 */
	private void sdCardNotReady() {
		CustomDialog.Builder cb = new CustomDialog.Builder(this);
		cb.setTitle(ApplicationUtils.getResId("string", "easygame_note", mContext.getPackageName()))
		.setMessage(ApplicationUtils.getResId("string", "easygame_sdcard_not_ready", mContext.getPackageName()))
		.setIcon(ApplicationUtils.getResId("drawable", "easygame_icon", mContext.getPackageName()))
		.setPositiveButton(ApplicationUtils.getResId("string", "easygame_ok", mContext.getPackageName()),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								LogoActivity.this.finish();
							}
						});
		CustomDialog dialog = cb.create();
		dialog.show();
	}
	
	/**
	 * Clears the image download directory only when its files total at least 6 MiB: with 4 MiB of
	 * files nothing is removed, with 7 MiB every entry is deleted.
	 */
	public void deleteImageCache(){
		// A missing path is skipped by the exists check; a null listFiles result throws inside the
		// try and is caught, leaving the cache untouched.
		try{
			File file = new File(ImageLoader.mDownloadDirImage);
			if(file.exists() && file.isDirectory()){
				File files[] = file.listFiles();
				// Only plain files are counted in the sum; subdirectories are skipped, and
				// File.delete below fails on any that are not empty.
				long len = 0;
				for ( int j = 0; j < files.length; j++ )
		        {
		            if ( !files[j].isDirectory() )
		            {   
		                len += files[j].length();
		            }
		        }
				if(len < 6 * 1024 * 1024){
					return;
				}
				for(int i=0;i < files.length; i++){
					files[i].delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void deleteActivities(){
		AppPreferencesUtil.setStringPref(mContext, "new_activites", "");
	}
	
	public void deleteNotifications(){
		// Writes the marker string empty under the sysinfo key of the private sysinfo file; commit
		// writes it synchronously on the calling worker thread.
		SharedPreferences sp = getSharedPreferences("sysinfo", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("sysinfo", "empty");
		ed.commit();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super stops keys from reaching any view or the onKey
		// callbacks above, so Back and every other key do nothing on this screen.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are likewise never dispatched, so onTouchEvent and the views never receive them.
		return false;
	}

	private void setInstalled() {
		AppPreferencesUtil.setBooleanPref(mContext, "isFirstRun170", false);
	}

	/**
	 * Defaults to true when the flag has never been written, so a fresh install counts as a first
	 * run.
	 */
	public boolean isFirstRun() {
		return AppPreferencesUtil.getBooleanPref(mContext,
				"isFirstRun170", true);
	}
}
