package com.cyvitec.easygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cyvitec.easygame.activity.RegisterSuccessActivity;
import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.service.GameStatService;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.project.browser.utils.ApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	private Application app;

	@Before
	public void setUp() {
		standin.StandIn.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** As the browser's games grid opens the game centre. */
	private LogoActivity startLogo() {
		Intent intent = new Intent(app, LogoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
	}

	/**
	 * The splash shows its animation, registers and logs in a new account, records the start,
	 * tells of the installed game's update, starts the services and opens MainActivity; 8 s later
	 * the new account is shown.
	 */
	@Test
	public void splashRegistersChecksUpdatesAndOpensMain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an installed game the server knows (stand-in game 1, version code 11) in an older version
		Downloads.installOlderVersionOfGameOne();

		LogoActivity logo = startLogo();
		assertTrue(logo.findViewById(ApplicationUtils.getResId("id", "easygame_round", app.getPackageName()))
				.getBackground() instanceof AnimationDrawable);

		Intent main = null;
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 300 && (main == null || !UserPreferenceUtil.getBooleanPref(app, "isonline", false)
				|| shadowOf(nm).getNotification(3000) == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (main == null) {
				main = shadowOf(logo).getNextStartedActivity();
			}
		}
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(MultiDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(GameStatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(AppPreferencesUtil.getBooleanPref(app, "isFirstRun170", true));

		// registered and logged in
		String name = UserPreferenceUtil.getStringPref(app, "username", "");
		assertTrue(name, name.length() >= 6);
		assertTrue(UserPreferenceUtil.getBooleanPref(app, "isonline", false));
		// the update of the installed game is told
		assertNotNull(shadowOf(nm).getNotification(3000));
		// the start was counted under the install's uuid
		String uuid = app.getSharedPreferences("systemsetting", Context.MODE_PRIVATE).getString("uuid", null);
		InputStream in = new URL("http://stats.example/browerstat/count.php?uuid=" + uuid).openStream();
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("easygame_start=1"));
		in.close();

		// the new account is shown 8 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		Intent shown = shadowOf(logo).getNextStartedActivity();
		assertEquals(RegisterSuccessActivity.class.getName(), shown.getComponent().getClassName());
		RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class, shown).setup().get();
		assertEquals(name, ((TextView) success.findViewById(ApplicationUtils.getResId("id", "easygame_tvuser_edit",
				app.getPackageName()))).getText().toString());
		assertEquals("PASSWORD_PLACEHOLDER", ((TextView) success.findViewById(ApplicationUtils.getResId("id",
				"easygame_tvpass_edit", app.getPackageName()))).getText().toString());
	}

	/** Without external storage the splash only shows a dialog, whose button closes it. */
	@Test
	public void noStorageShowsDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LogoActivity logo = startLogo();
		Dialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			dialog = ShadowDialog.getLatestDialog();
		}
		assertNotNull(dialog);
		assertEquals(app.getString(ApplicationUtils.getResId("string", "easygame_sdcard_not_ready", app.getPackageName())),
				((TextView) ((android.view.ViewGroup) dialog.findViewById(ApplicationUtils.getResId("id", "content",
						app.getPackageName()))).getChildAt(0)).getText().toString());
		((Button) dialog.findViewById(ApplicationUtils.getResId("id", "positiveButton", app.getPackageName()))).performClick();
		assertTrue(logo.isFinishing());
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertTrue(next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()));
	}
}
