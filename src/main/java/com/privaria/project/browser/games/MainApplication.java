package com.privaria.project.browser.games;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.privaria.project.browser.download.Utils;

import java.io.File;

public class MainApplication extends Application {

	@Override
	public void onLowMemory() {
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void onCreate() {

		super.onCreate();

		if (Utils.checkSdcardAvailable()) {
			File ext = Environment.getExternalStorageDirectory();
			File cacheDir = new File(ext, "17VEEBrowser/imageCache");
			AQUtility.setCacheDir(cacheDir);
		}
	}
}
