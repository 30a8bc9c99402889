package com.privaria.project.browser.ui.activities;

import static com.privaria.project.browser.ui.activities.StartPage.swipe;
import static com.privaria.project.browser.ui.activities.StartPage.touch;
import static com.privaria.project.browser.Waiting.idleFor;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.privaria.project.browser.R;
import com.privaria.project.browser.games.ClearCacheService;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.model.GameListModel;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.components.CustomWebView;
import com.privaria.project.browser.ui.view.ScrollLayout;
import com.privaria.project.browser.ui.view.WindowDialog;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.gamecenter.LoginActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The browser's start screen as the launcher starts it: one test per job of its start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {

	private MainActivity a;

	@Before
	public void launch() {
		a = StartPage.launch();
	}

	@Test
	public void firstStartSetsUpAndShowsTheThreePageStartPage() throws Exception {
		assertTrue(new File(a.getFilesDir(), "linklist.xml").exists());
		assertTrue(new File(a.getFilesDir(), "addlinklist.xml").exists());
		assertEquals("http://files.example/browser/", Common.UPDATE_SERVER);
		assertEquals("version.json", Common.UPDATE_VERSION_JSON);
		assertEquals("3001", Common.BrowserID);
		assertEquals("645003", Common.channelID);
		String uuid = a.getSharedPreferences("systemsetting", 0).getString("uuid", null);
		assertEquals("install=1\nstart=1\n", get("http://stats.example/browerstat/count.php?uuid=" + uuid));
		assertEquals(4, GameListModel.getAllMyGameList(a).size());

		ScrollLayout start = (ScrollLayout) a.getmViewFlipper().getCurrentView();
		assertEquals(3, start.getChildCount());
		assertEquals(25, ((GridView) start.getChildAt(0).findViewById(R.id.browser_myGrid)).getCount());
		int games = new JSONArray(GamesUpdateUtils.readFile(a, "browser_gamecache.json")).length();
		assertEquals(Math.min(games, 11) + 1, ((GridView) start.findViewById(R.id.browser_gridView1)).getCount());
		assertEquals(7, ((GridView) start.getChildAt(2).findViewById(R.id.browser_myGrid)).getCount());
		assertEquals(1, start.getDisplayedChild());
		assertDot(1);

		swipe(a, 300, 40);
		assertEquals(2, start.getDisplayedChild());
		assertDot(2);
		swipe(a, 40, 300);
		swipe(a, 40, 300);
		assertEquals(0, start.getDisplayedChild());
		assertDot(0);
	}

	@Test
	public void browseLoadsSearchesRecordsAndNavigates() throws Exception {
		CustomWebView web = a.getmWebViews().get(1);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		AutoCompleteTextView bar = (AutoCompleteTextView) a.findViewById(R.id.browser_UrlText);

		bar.setText("robolectric");
		a.findViewById(R.id.browser_GoBtn).performClick();
		String search = String.format(Constants.URL_SEARCH_BAIDU, "robolectric");
		assertEquals(search, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(search);
		idleFor(500);
		assertEquals(web, a.getmViewFlipper().getCurrentView().findViewById(R.id.browser_webview));
		assertEquals(web.getTitle(), bar.getText().toString());
		assertImage(R.drawable.browser_ic_btn_reload, a.findViewById(R.id.browser_GoBtn));
		assertEquals(View.GONE, a.findViewById(R.id.browser_WebViewProgress).getVisibility());
		until(() -> count(BookmarksProviderWrapper.getHistory(a.getContentResolver())) == 1);
		Cursor suggestions = ((SimpleCursorAdapter) bar.getAdapter()).runQueryOnBackgroundThread("baidu");
		assertTrue(suggestions.moveToFirst());
		assertEquals(search, suggestions.getString(suggestions.getColumnIndex("URL_SUGGESTION_URL")));
		suggestions.close();

		bar.requestFocus();
		bar.setText("links.example/page");
		a.findViewById(R.id.browser_GoBtn).performClick();
		assertEquals("http://links.example/page", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://links.example/page");
		idleFor(500);
		a.findViewById(R.id.browser_PreviousBtn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, search);
		a.findViewById(R.id.browser_NextBtn).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		client.onPageFinished(web, "http://links.example/page");
		a.findViewById(R.id.browser_GoBtn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		client.onPageStarted(web, "http://links.example/slow", null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		ProgressBar progress = (ProgressBar) a.findViewById(R.id.browser_WebViewProgress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(50, progress.getProgress());
		assertImage(R.drawable.browser_ic_btn_stop, a.findViewById(R.id.browser_GoBtn));
		a.findViewById(R.id.browser_GoBtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(500);
		assertFalse(web.isLoading());
		assertEquals(2, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void windowsAreAddedSwitchedAndClosed() {
		navigate("links.example/one");
		a.findViewById(R.id.browser_WindowsBtn).performClick();
		WindowDialog dialog = (WindowDialog) ShadowDialog.getLatestDialog();
		assertEquals("窗口：1/16", text(dialog.findViewById(R.id.browser_count)));
		GridView grid = (GridView) dialog.findViewById(R.id.browser_tools);
		assertEquals(1, grid.getCount());

		dialog.findViewById(R.id.browser_add).performClick();
		idleFor(500);
		assertFalse(dialog.isShowing());
		assertEquals(1, Common.POSITION);
		assertEquals("2", windowsCount());
		assertTrue(a.getmViewFlipper().getCurrentView() instanceof ScrollLayout);

		a.findViewById(R.id.browser_WindowsBtn).performClick();
		idleFor(500);
		assertEquals(2, grid.getCount());
		shadowOf(grid).performItemClick(0);
		idleFor(500);
		assertEquals(0, Common.POSITION);
		assertEquals(a.getmWebViews().get(1), a.getmViewFlipper().getCurrentView().findViewById(R.id.browser_webview));
		assertEquals("http://links.example/one", shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());

		a.findViewById(R.id.browser_WindowsBtn).performClick();
		idleFor(500);
		grid.getChildAt(1).findViewById(R.id.browser_del).performClick();
		idleFor(500);
		assertEquals(1, grid.getCount());
		assertEquals("1", windowsCount());
		assertEquals(2, a.getmViewFlipper().getChildCount());

		// a link sent to the running browser opens in a new window; the first keeps its page
		a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/sent")));
		assertEquals(1, Common.POSITION);
		assertEquals("2", windowsCount());
		assertEquals(a.getmWebViews().get(2), a.getmCurrentWebView());
		assertEquals("http://links.example/sent", shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
		assertEquals("http://links.example/one", shadowOf(a.getmWebViews().get(1)).getLastLoadedUrl());
		a.findViewById(R.id.browser_WindowsBtn).performClick();
		idleFor(500);
		assertEquals(2, grid.getCount());
	}

	@Test
	public void fullScreenAndNightModeGoOnAndOff() {
		navigate("links.example/one");
		a.findViewById(R.id.browser_ScreenBtn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.browser_topbar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.browser_BottomBarLayout).getVisibility());
		PopupWindow restore = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(restore.isShowing());
		restore.getContentView().findViewById(R.id.browser_fullScreen).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.browser_topbar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.browser_BottomBarLayout).getVisibility());
		assertFalse(Common.FULLSCREEN[0]);

		View menu = openMenu();
		assertEquals("夜间模式", text(menu.findViewById(R.id.browser_text_time)));
		menu.findViewById(R.id.browser_menu_time).performClick();
		assertNotNull(Common.nightView);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("PREFERENCES_NIGHTFLAG", false));
		assertEquals("日间模式", text(menu.findViewById(R.id.browser_text_time)));
		openMenu().findViewById(R.id.browser_menu_time).performClick();
		assertNull(Common.nightView);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("PREFERENCES_NIGHTFLAG", true));
	}

	@Test
	public void menuEntriesReachTheirScreens() {
		int[] entries = { R.id.browser_menu_bookmark, R.id.browser_menu_bmadd, R.id.browser_menu_download,
				R.id.browser_menu_setting, R.id.browser_menu_skin };
		Class<?>[] screens = { BookmarksHistoryActivity.class, EditBookmarkActivity.class, DownloadActivity.class,
				PreferencesActivity.class, ChangeSkinActivity.class };
		for (int i = 0; i < entries.length; i++) {
			openMenu().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.browser_ScreenBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		navigate("links.example/one");
		openMenu().findViewById(R.id.browser_menu_refresh).performClick();
		assertEquals(1, shadowOf(a.getmCurrentWebView()).getReloadInvocations());
	}

	@Test
	public void voiceSearchOffersTheInstallThenNavigatesToTheChosenResult() throws Exception {
		touch(a.findViewById(R.id.browser_voiceBtn));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		try (InputStream asset = a.getAssets().open("voice.wav")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}

		PackageInfo recognizer = new PackageInfo();
		recognizer.packageName = "com.google.android.voicesearch";
		shadowOf(a.getPackageManager()).installPackage(recognizer);
		ResolveInfo speech = new ResolveInfo();
		speech.activityInfo = new ActivityInfo();
		speech.activityInfo.packageName = recognizer.packageName;
		speech.activityInfo.name = "Recognizer";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), speech);
		touch(a.findViewById(R.id.browser_voiceBtn));
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("links.example/said", "something else"))));
		Dialog choice = ShadowDialog.getLatestDialog();
		idleFor(500);
		ListView results = findList(choice.getWindow().getDecorView());
		shadowOf(results).performItemClick(0);
		idleFor(500);
		assertFalse(choice.isShowing());
		assertEquals("http://links.example/said", shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
	}

	@Test
	public void backOnTheStartPageOrMenuExitClearsTheCacheAndEnds() {
		SystemClock.sleep(300);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(500);
		assertExited();

		launch();
		ShadowProcess.clearKilledProcesses();
		openMenu().findViewById(R.id.browser_menu_exit).performClick();
		assertExited();
	}

	private void assertExited() {
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service != null && !ClearCacheService.class.getName().equals(service.getComponent().getClassName()));
		assertNotNull(service);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(a.isFinishing());
	}

	// ---- how the tests use the screen

	private void navigate(String url) {
		((TextView) a.findViewById(R.id.browser_UrlText)).setText(url);
		a.findViewById(R.id.browser_GoBtn).performClick();
		idleFor(500);
	}

	private View openMenu() {
		touch(a.findViewById(R.id.browser_SettingBtn));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	private String windowsCount() {
		ViewGroup button = (ViewGroup) a.findViewById(R.id.browser_WindowsBtn);
		return text(button.getChildAt(1));
	}

	private void assertDot(int page) {
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.browser_PointBarChild);
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == page ? R.drawable.browser_mainpage_scroll_yes : R.drawable.browser_mainpage_scroll_no,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	private static void assertImage(int drawable, View button) {
		assertEquals(drawable, shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId());
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
