package com.privaria.project.browser.games.download;

import com.privaria.project.browser.Waiting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Downloads;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/** Starts a download of a game as the games grid does (GameDB row, then Utils.downloadTrack). */
	private static GameObject download(int id, int appId) throws Exception {
		Application game = EasyPlayService.getEasyPlayService("645003").getApplication(appId);
		GameObject go = new GameObject();
		go.setId(id);
		go.setName(game.getAppName());
		go.setUrl(game.getDownloadUrl());
		go.setEasyGameId(game.getId());
		Downloads.delete("" + id);
		new GameDB(RuntimeEnvironment.getApplication()).insert(go);
		Utils.downloadTrack(go.getId(), go.getUrl(), go.getEasyGameId());
		return go;
	}

	private static String say(ListView lv) {
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(0).findViewById(R.id.browser_say)).getText().toString();
	}

	/** The service's last status broadcast (a background thread's can reach the screen after a later one). */
	private static Intent lastSent() {
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	private static boolean shows(ListView lv, Intent status) {
		return status != null && say(lv).equals(status.getIntExtra(DownloadService.BROADCAST_DOWNLOAD_PERCENT_VALUE, -1) + "%");
	}

	@Test
	public void downloadingRowPausesResumesThenInstallsAndDeletes() throws Exception {
		DownloadService service = Downloads.start();
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.browser_download_listview);
		GameObject go = download(1105, 15);
		screen.findViewById(R.id.browser_downloading_btn).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		GameDB db = new GameDB(screen);
		// the row turns to downloading with the service's broadcasts, and shows the last one sent before a tap
		Waiting.until(() -> db.queryById(1105).getDownloadstatus() == DownloadService.DOWNLOAD_ING && shows(lv, lastSent()));
		assertEquals(go.getName(), ((TextView) lv.getChildAt(0).findViewById(R.id.browser_title)).getText().toString());

		// tap: pause
		shadowOf(lv).performItemClick(0);
		Downloads.deliver(service);
		// the service's downloader is paused too: its resume command toggles by that state
		Waiting.until(() -> db.queryById(1105).getDownloadstatus() == DownloadService.DOWNLOAD_PASUED
				&& service.getDownloadStatus(1105) == DownloadService.DOWNLOAD_PASUED && shows(lv, lastSent()));
		File file = new File(Downloads.FOLDER + 1105);
		// the read under way when the pause came is still written, then nothing more
		Waiting.untilStill(file);
		assertTrue(file.length() < db.queryById(1105).getSize());

		// tap again: resume, with live progress up to the end
		shadowOf(lv).performItemClick(0);
		Downloads.deliver(service);
		Waiting.until(() -> lv.getAdapter().getCount() == 0 || say(lv).matches("[1-9][0-9]?%"));
		Waiting.until(() -> db.queryById(1105).getDownloadstatus() == DownloadService.DOWNLOAD_COMPLETED);
		assertEquals(db.queryById(1105).getSize(), file.length());

		// the empty downloading tab turns to the downloaded tab
		Waiting.until(() -> lv.getAdapter().getCount() == 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		row.findViewById(R.id.browser_install_btn).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file://" + file.getPath(), install.getDataString());

		row.findViewById(R.id.browser_delete_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertNull(db.queryById(1105));
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void longPressCancelsTheDownload() throws Exception {
		DownloadService service = Downloads.start();
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.browser_download_listview);
		download(1106, 14);
		screen.findViewById(R.id.browser_downloading_btn).performClick();
		GameDB db = new GameDB(screen);
		Waiting.until(() -> db.queryById(1106).getDownloadstatus() == DownloadService.DOWNLOAD_ING);

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Downloads.deliver(service);
		Waiting.until(() -> db.queryById(1106) == null);
		assertFalse(new File(Downloads.FOLDER + 1106).exists());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void webDownloadIsSavedUnderItsFileNameAndListedAsDownloaded() throws Exception {
		Downloads.start();
		String url = EasyPlayService.getEasyPlayService("645003").getApplication(3).getDownloadUrl();
		String name = url.substring(url.lastIndexOf("/") + 1);
		byte[] served;
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		// what MainActivity's DownloadListener does with a link's download (an id from 8000, no game)
		GameObject go = new GameObject();
		go.setUrl(url);
		go.setId(8123);
		go.setName(name);
		Downloads.delete(name);
		GameDB db = new GameDB(RuntimeEnvironment.getApplication());
		db.insert(go);
		Utils.downloadTrack(go.getId(), go.getUrl(), 0);
		Waiting.until(() -> db.queryById(8123).getDownloadstatus() == GameObject.STATUS_DOWNLOADED);
		assertArrayEquals(served, Files.readAllBytes(Paths.get(Downloads.FOLDER + name)));

		Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
				.putExtra("DownloadActivity_DOWNLOADSTATUSKEY", 1);
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		ListView lv = screen.findViewById(R.id.browser_download_listview);
		shadowOf(lv).populateItems();
		assertEquals(name, ((TextView) lv.getChildAt(0).findViewById(R.id.browser_title)).getText().toString());
		db.deleteById(8123);
		Downloads.delete(name);
	}
}
