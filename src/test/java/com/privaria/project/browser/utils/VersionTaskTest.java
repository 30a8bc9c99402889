package com.privaria.project.browser.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class VersionTaskTest {

	/** The update check reads the stand-in's update JSON and tells the user of the newer version. */
	@Test
	public void newerVersionIsShown() throws Exception {
		standin.StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as MainActivity.initConstants reads them from assets/config.xml
		Common.UPDATE_SERVER = "http://files.example/browser/";
		Common.UPDATE_VERSION_JSON = "version.json";
		Common.UPDATE_PACKAGENAME = activity.getPackageName();

		new VersionTask(activity).execute(activity);
		AlertDialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("Current version: 1.0"));
		assertTrue(message, message.contains("New version: 1.1"));
		assertTrue(message, message.contains("1 New start page links"));
	}
}
