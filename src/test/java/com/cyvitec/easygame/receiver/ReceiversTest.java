package com.cyvitec.easygame.receiver;

import static com.cyvitec.easygame.download.Downloads.app;
import static com.cyvitec.easygame.download.Downloads.startService;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.service.GameStatService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandIn;

/** Issue 10 job 4: the boot receiver and the statistics timer. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void bootStartsTheGameStatistics() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameStatService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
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
