package com.privaria.project.browser.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What Android does around DownloadService in the tests: it creates the service, hands its binder to
 * download.Utils.bindToDownloadService (as the app binds it) and delivers the intents the screens
 * send with startService.
 */
public class Downloads {
	public static final String FOLDER = "/sdcard/17VEEBrowser/download/";

	public static DownloadService start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		Utils.bindToDownloadService(app);
		deliver(service);
		return service;
	}

	/** Hands the intents sent with startService to the service, as Android would. */
	@SuppressWarnings("deprecation")
	public static void deliver(DownloadService service) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			service.onStart(intent, 1);
	}

	public static void delete(String name) {
		new File(FOLDER + name).delete();
	}
}
