package com.privaria.project.browser.games;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;

/**
 * Started when the browser exits: drops the games' picture caches (memory and files) and the
 * application's cache folder, then stops.
 */
public class ClearCacheService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		BitmapAjaxCallback.clearCache();
		new Thread(new Runnable() {
			public void run() {
				deleteContents(AQUtility.getCacheDir(ClearCacheService.this));
				deleteContents(getCacheDir());
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
