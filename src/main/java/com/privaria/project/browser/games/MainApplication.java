/*
 * The Application subclass sets up AQuery's image cache on external storage and frees that cache
 * when memory is low. It also reads the channel id from an asset file into Common.channelID.
 */
package com.privaria.project.browser.games;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.utils.Common;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class MainApplication extends Application {

	@Override
	public void onLowMemory() {
		// Clears AQuery's bitmap cache to release memory.
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// The cache directory is moved only when the SD card is available; otherwise AQuery keeps
		// its default.
		if (Utils.checkSdcardAvailable()) {
			File ext = Environment.getExternalStorageDirectory();
			File cacheDir = new File(ext, "17VEEBrowser/imageCache");
			AQUtility.setCacheDir(cacheDir);
		}
		// the channel the game server is told of, for every entry: the browser and the game centre's shortcut
		try {
			Properties prop = new Properties();
			// If confige.xml is missing or cannot be read, the IOException is printed and
			// Common.channelID keeps its previous value.
			prop.loadFromXML(getAssets().open("confige.xml"));
			Common.channelID = prop.getProperty("channel_id", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
