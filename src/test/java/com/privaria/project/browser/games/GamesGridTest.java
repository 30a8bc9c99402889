package com.privaria.project.browser.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvitec.easygame.LogoActivity;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;
import com.privaria.project.browser.Waiting;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Downloads;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.activities.StartPage;
import com.privaria.project.browser.utils.Common;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The games grid and its downloads from the browser's start screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GamesGridTest {

	private MainActivity a;
	private DownloadService service;
	private List<Application> famous;

	@Before
	public void launch() throws Exception {
		StandIn.start();
		famous = EasyPlayService.getEasyPlayService("645003").getFamousGameAppsById(1, 0, 12);
		// the grid's download maps start as a new process has them
		Common.myDowningHasMap.clear();
		Common.myProgresses.clear();
		Common.runStatus.clear();
		service = Downloads.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		a = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Waiting.until(() -> new File(a.getFilesDir(), "browser_gamecache.json").exists());
		Downloads.deliver(service);
		Waiting.idleFor(500);
	}

	@After
	public void cleanUp() {
		Downloads.delete("1100");
		Downloads.delete("1102");
		String url = famous.get(3).getDownloadUrl();
		Downloads.delete(url.substring(url.lastIndexOf('/') + 1));
	}

	@Test
	public void startWritesTheFamousGamesAndRebuildsTheGrid() {
		String json = GameListActivity.toGameJson(famous);
		assertEquals(json, GamesUpdateUtils.readFile(a, "browser_gamecache.json"));
		assertNotEquals(json, GamesUpdateUtils.readStream(a.getResources().openRawResource(R.raw.browser_gamecache)));
		GridView grid = grid();
		assertEquals(12, grid.getCount());
		for (int i = 0; i < 11; i++)
			assertEquals(famous.get(i).getAppName(), text(grid.getChildAt(i), R.id.browser_game_name));
		// the last tile opens the game centre
		tap(11);
		Intent centre = shadowOf(a).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), centre.getComponent().getClassName());
		assertTrue((centre.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void tileDownloadsPausesResumesInstallsDeletesCancelsAndLaunches() throws Exception {
		GameDB db = new GameDB(a);
		Application game = famous.get(0);
		int downloads = game.getDownloadNum();
		File file = new File(Downloads.FOLDER + 1100);
		file.delete();

		tap(0);
		Waiting.until(() -> text(grid().getChildAt(0), R.id.browser_process).matches("[1-9][0-9]?%"));
		assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.browser_process).getVisibility());
		tap(0);
		Waiting.until(() -> db.queryById(1100).getDownloadstatus() == DownloadService.DOWNLOAD_PASUED
				&& service.getDownloadStatus(1100) == DownloadService.DOWNLOAD_PASUED);
		Waiting.untilStill(file);
		assertTrue(file.length() < db.queryById(1100).getSize());
		tap(0);
		Waiting.until(() -> Common.myDowningHasMap.get(1100).getStatus() == DownloadService.DOWNLOAD_COMPLETED
				&& downloadNum(game) == downloads + 1);
		assertEquals(file.length(), db.queryById(1100).getSize());
		assertEquals("100%", text(grid().getChildAt(0), R.id.browser_process));

		shadowOf(a).clearNextStartedActivities();
		tap(0);
		assertEquals("file://" + file.getPath(), shadowOf(a).getNextStartedActivity().getDataString());
		longPress(0);
		assertFalse(file.exists());
		assertNull(db.queryById(1100));

		tap(2);
		Waiting.until(() -> db.queryById(1102) != null && db.queryById(1102).getDownloadstatus() == DownloadService.DOWNLOAD_ING);
		longPress(2);
		Waiting.until(() -> db.queryById(1102) == null);
		assertFalse(new File(Downloads.FOLDER + 1102).exists());

		String pkg = famous.get(1).getPackageName();
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		installed.applicationInfo = new android.content.pm.ApplicationInfo();
		installed.applicationInfo.packageName = pkg;
		shadowOf(a.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
		tap(1);
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
		assertNull(db.queryById(1101));
	}

	@Test
	public void linkDownloadIsSavedAndListedInTheDownloadManager() {
		String url = famous.get(3).getDownloadUrl();
		String name = url.substring(url.lastIndexOf('/') + 1);
		shadowOf(a.getmCurrentWebView()).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		GameDB db = new GameDB(a);
		GameObject go = db.getGameObjectByName(name);
		assertTrue(go.getId() >= 8000 && go.getId() < 9000);
		Waiting.until(() -> db.queryById(go.getId()).getDownloadstatus() == GameObject.STATUS_DOWNLOADED);
		File file = new File(Downloads.FOLDER + name);
		assertEquals(file.length(), db.queryById(go.getId()).getSize());

		StartPage.touch(a.findViewById(R.id.browser_SettingBtn));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.browser_menu_download).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		screen.findViewById(R.id.browser_downloaded_btn).performClick();
		ListView list = screen.findViewById(R.id.browser_download_listview);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(name, text(list.getChildAt(0), R.id.browser_title));
	}

	// ---- how the test works the grid

	private GridView grid() {
		return (GridView) a.findViewById(R.id.browser_gridView1);
	}

	/** A tap on a tile: the tile's wave animation runs, then its action; the service gets what was sent. */
	private void tap(int position) {
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(position), position, position);
		Waiting.idleFor(500);
		Downloads.deliver(service);
	}

	/** A long press on a tile, then OK in the dialog it opens. */
	private void longPress(int position) {
		GridView grid = grid();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waiting.idleFor(500);
		Downloads.deliver(service);
	}

	/** The game's download count as the server has it now. */
	private static int downloadNum(Application game) {
		try {
			return EasyPlayService.getEasyPlayService("645003").getApplication(game.getId()).getDownloadNum();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}


}
