package com.cyvitec.easygame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.privaria.project.browser.R;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.VersionTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The game centre's shared state and helpers, used as a singleton: the channel id, the screen
 * size, the open screens, resource lookups by name and the install/launch/remove of games.
 */
public class MyApplication {

	/** The channel sent to the server; read from assets/confige.xml by getChannelId. */
	public static String CHANNEL_ID = "667003";
	/** The R class resources are looked up in, "<package>.R". */
	public static String JAR_PACKAGE_NAME = R.class.getName();
	/** Screen size in pixels, stored by MainActivity. */
	public static int width;
	public static int height;
	/** Where downloaded games (the "<id>.apk" files) are kept. */
	public static String mDownloadDirApk = Environment.getExternalStorageDirectory() + "/easygame/apk/";

	private static MyApplication instance;
	/** Screens to close: index 0 is the splash screen, closed when the main screen opens. */
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * The id of a resource of the given type (layout, id, string, drawable, color, anim) and name,
	 * or 0 when there is none.
	 */
	public static Integer getNewId(String type, String name) {
		try {
			Class<?> c = Class.forName(JAR_PACKAGE_NAME + "$" + type);
			return c.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads the channel id (key channel_id of assets/confige.xml) into CHANNEL_ID, and into the
	 * browser's Common.channelID, which game centre screens read too (the browser reads it from the
	 * same file, but the game centre may start without the browser); the default stays when the
	 * file or the key is missing.
	 */
	public String getChannelId(Context context) {
		try {
			InputStream is = context.getAssets().open("confige.xml");
			Properties prop = new Properties();
			prop.loadFromXML(is);
			is.close();
			String channel = prop.getProperty("channel_id", "");
			if (channel.length() > 0) {
				CHANNEL_ID = channel;
				Common.channelID = channel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CHANNEL_ID;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Closes the screen added at this index and forgets it.
	 */
	public void finishActivity(int index) {
		if (index >= 0 && index < activityList.size()) {
			Activity activity = activityList.remove(index);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Leaves the game centre: closes every screen added here, then the calling screen and the
	 * screen that hosts it (a tab page's MainActivity).
	 */
	public void ApplicationQuit(Context context) {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity != null) {
				activity.finish();
				activity = activity.getParent();
			}
		}
	}

	/**
	 * Looks for a newer version of the game centre (the update JSON, VersionTask) and offers it;
	 * when the user asked (auto false), also tells that there is none.
	 */
	public void checkVersion(final Activity activity, final boolean auto) {
		new VersionTask(activity) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result && !auto) {
					Toast.makeText(activity, getNewId("string", "easygame_version_latest"), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(activity);
	}

	/**
	 * Brings the game centre's main screen back to the front.
	 */
	public static void gotoMainActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.cyvitec.easygame.MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Offers the text to the apps that can send it.
	 */
	public static void shareBySystem(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static boolean judgeInstalled(String packageName, Context context) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void lauchGame(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the package installer for a downloaded "<id>.apk".
	 */
	public static void startInstall(String apkName, Context context) {
		File file = new File(mDownloadDirApk, apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Asks the system to uninstall the package.
	 */
	public static void removeGame(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void deleteApk(String apkName) {
		File file = new File(mDownloadDirApk, apkName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * A count for display: as it is below 10000, in tens of thousands ("1.2万") above.
	 */
	public static String setExtendNum(long num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		return String.format("%.1f万", num / 10000.0);
	}

	/**
	 * The package of the task in front.
	 */
	public static String getRunningPkgName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getPackageName();
	}

	/**
	 * Copies a bundled preferences file (for example gamestat.xml) into the app's preferences
	 * folder.
	 */
	public static void copyFile2Data(Context context, String assetName) {
		try {
			File dir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
			dir.mkdirs();
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(new File(dir, assetName));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts a "my games" shortcut on the home screen that opens the games desk.
	 */
	public static void createMyGameShortCut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getResources().getString(getNewId("string", "easygame_app_name")));
		shortcut.putExtra("duplicate", false);
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.setClassName(activity, "com.cyvitec.easygame.activity.EasyGame_MyGameDesk_Activity");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, getNewId("drawable", "easygame_icon")));
		activity.sendBroadcast(shortcut);
	}
}
