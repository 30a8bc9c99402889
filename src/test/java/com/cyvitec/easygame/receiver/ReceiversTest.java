package com.cyvitec.easygame.receiver;

import static com.cyvitec.easygame.download.Downloads.app;
import static com.cyvitec.easygame.download.Downloads.installOlderVersionOfGameOne;
import static com.cyvitec.easygame.download.Downloads.startService;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.service.GameStatService;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** The boot receiver and the statistics timer. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void bootStartsTheGameStatisticsWhichRecordAGameRunAndLeft() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent stat = shadowOf(app()).getNextStartedService();
		assertEquals(GameStatService.class.getName(), stat.getComponent().getClassName());
		// game 1, of the statistics list, runs in front, then the launcher comes back
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		int starts = eps.addStartRecord(0, 0, 1);
		installOlderVersionOfGameOne();
		front("com.game.fruitmatch");
		ServiceController<GameStatService> service = Robolectric.buildService(GameStatService.class, stat).create();
		front("com.android.launcher");
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		int[] polls = { 0 };
		until(() -> eps.addStartRecord(0, 0, 1) - starts - ++polls[0] == 1);
		service.destroy();
	}

	private static void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	@Test
	public void theDownloadServiceTimerMakesAlermReceiverReportToTheServer() throws Exception {
		ServiceController<MultiDownloadService> service = startService();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlermReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarm.operation.send();
		until(() -> counts().contains("easygame_timer=1"));
		service.destroy();
	}

	/** What the statistics page holds for this install. */
	private static String counts() {
		String uuid = app().getSharedPreferences("systemsetting", 0).getString("uuid", "");
		try (InputStream in = new URL("http://stats.example/browerstat/count.php?uuid=" + uuid).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
