package com.privaria.project.browser.ui.activities;

import static com.privaria.project.browser.ui.activities.StartPage.swipe;
import static com.privaria.project.browser.ui.activities.StartPage.touch;
import static com.privaria.project.browser.Waiting.idleFor;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.project.browser.HessianRunner;
import com.privaria.project.browser.R;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.view.ScrollLayout;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.xml.LinkXmlUtil;

/** What the browser's start page and menu lead to, as the launcher starts it. */
@RunWith(HessianRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BrowserMoreTest {

	private MainActivity a;

	@Before
	public void launch() {
		a = StartPage.launch();
	}

	@Test
	public void startTellsOfTheNewerVersionWhoseOkFetchesIt() throws Exception {
		// the stand-in's version.json (assets/config.xml) lists the installed 1.0 and a newer version
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(update);
		String message = shadowOf(update).getMessage().toString();
		assertTrue(message, message.startsWith("当前版本：1.0\n\n新版本：1.1\n1 起始页新增链接\n"));
		// OK views config.xml's update file: the APK of the browser's package in version code 2
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		HttpURLConnection apk = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		assertEquals(200, apk.getResponseCode());
		try (InputStream in = apk.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith(a.getPackageName() + " 2\n"));
		}
	}

	@Test
	public void startSyncsTheLinksOfTheLinkServer() throws Exception {
		// the link server's version is stored and its 23 links of page 1 are saved over the shipped ones
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("PREFERENCE_LINKLIST_FILEVERSION", 0));
		ArrayList<ArrayList<LinkItemBean>> pages = LinkXmlUtil.parseXml(a.openFileInput("linklist.xml"));
		assertEquals(24, pages.get(0).size());
		assertEquals("zaobao", pages.get(0).get(17).getId());
		assertEquals("http://www.douban.com", pages.get(0).get(11).getUrl());
		assertEquals("easygame", pages.get(0).get(23).getId());
		assertEquals(6, pages.get(1).size());
	}

	@Test
	public void bookmarkThePageThenOpenItFromTheBookmarksAndHistory() throws Exception {
		navigate("links.example/kept");
		until(() -> historyCount() == 1);
		openMenu().findViewById(R.id.browser_menu_bmadd).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals("http://links.example/kept", add.getStringExtra("EXTRA_ID_BOOKMARK_URL"));
		EditBookmarkActivity edit = Robolectric.buildActivity(EditBookmarkActivity.class, add).setup().get();
		((TextView) edit.findViewById(R.id.browser_EditBookmarkActivity_TitleValue)).setText("Kept");
		edit.findViewById(R.id.browser_EditBookmarkActivity_BtnOk).performClick();
		navigate("links.example/other");
		until(() -> historyCount() == 2);

		openMenu().findViewById(R.id.browser_menu_bookmark).performClick();
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, open.requestCode);
		BookmarksHistoryActivity host = Robolectric.buildActivity(BookmarksHistoryActivity.class, open.intent).setup().get();
		// the tabs' screens (the tab host does not start them under Robolectric)
		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class,
				shadowOf(shadowOf(host.getTabHost()).getSpecByTag("history")).getContentAsIntent()).setup().get();
		ExpandableListView days = history.getExpandableListView();
		assertEquals("今天", days.getExpandableListAdapter().getGroup(0));
		assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
		BookmarksListActivity bookmarks = Robolectric.buildActivity(BookmarksListActivity.class,
				shadowOf(shadowOf(host.getTabHost()).getSpecByTag("bookmarks")).getContentAsIntent()).setup().get();
		ListView list = (ListView) bookmarks.findViewById(R.id.browser_BookmarksListActivity_List);
		idleFor(500);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Kept", ((TextView) row.findViewById(R.id.browser_BookmarkRow_Title)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertTrue(bookmarks.isFinishing());

		shadowOf(a).receiveResult(open.intent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
		idleFor(500);
		assertEquals("http://links.example/kept", shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
	}

	@Test
	public void settingsChangeTheSearchEngine() {
		openMenu().findViewById(R.id.browser_menu_setting).performClick();
		ActivityController<PreferencesActivity> screen = Robolectric.buildActivity(PreferencesActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		PreferencesActivity prefs = screen.get();
		ListAdapter items = prefs.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == prefs.findPreference("GeneralSearchUrl")) {
				prefs.getPreferenceScreen().onItemClick(null, null, i, 0);
			}
		}
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choices.getListView()).performItemClick(1);
		// the choice dismisses the dialog through its decor view's queue, which Robolectric does not run
		choices.dismiss();
		idleFor(500);
		// back to the browser, which applies the settings
		screen.pause().stop().destroy();

		navigate("robolectric");
		assertEquals("http://www.google.com/search?q=robolectric", shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
	}

	@Test
	public void aChosenSkinIsApplied() {
		openMenu().findViewById(R.id.browser_menu_skin).performClick();
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		ChangeSkinActivity skins = Robolectric.buildActivity(ChangeSkinActivity.class, open.intent).setup().get();
		GridView grid = (GridView) skins.findViewById(R.id.browser_colorGrid);
		assertEquals(9, grid.getCount());
		// the skin in use is marked; a cell recycled for another skin is not
		View inUse = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, inUse.findViewById(R.id.browser_SkinUse).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, inUse, grid).findViewById(R.id.browser_SkinUse).getVisibility());
		shadowOf(grid).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());

		shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(skins).getResultIntent());
		assertEquals(R.drawable.browser_bg_mainpage_blue,
				shadowOf(a.findViewById(R.id.browser_bg_main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startPageLinksOpenThroughTheStatsAndAreAddedAndDeleted() throws Exception {
		ScrollLayout start = (ScrollLayout) a.getmViewFlipper().getCurrentView();
		swipe(a, 40, 300);
		assertEquals(0, start.getDisplayedChild());
		GridView page1 = (GridView) start.getChildAt(0).findViewById(R.id.browser_myGrid);

		// a tile opens its link through the stats address, which the stand-in records and redirects
		tap(page1, 0);
		String stats = shadowOf(a.getmCurrentWebView()).getLastLoadedUrl();
		assertTrue(stats, stats.startsWith("http://stats.example/browerstat/login.php?gameid=3001&vendor=baidu&uuid="));
		HttpURLConnection c = (HttpURLConnection) new URL(stats).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertEquals("http://www.baidu.com", c.getHeaderField("Location"));
		a.findViewById(R.id.browser_MainPageBtn).performClick();
		idleFor(500);
		swipe(a, 40, 300);
		assertEquals(0, start.getDisplayedChild());

		// the add tile opens the catalogue; the link picked there joins page 1 and files/linklist.xml
		tap(page1, page1.getCount() - 1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4, pick.requestCode);
		WebsiteActivity website = Robolectric.buildActivity(WebsiteActivity.class, pick.intent).setup().get();
		ListView links = (ListView) website.findViewById(R.id.listViewWeb);
		links.getAdapter().getView(4, null, links).performClick();
		assertEquals("zhihu", Constants.linkList_add.get(0).getId());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
		idleFor(500);
		assertEquals(26, page1.getCount());
		assertEquals("zhihu", LinkXmlUtil.parseXml(a.openFileInput("linklist.xml")).get(0).get(24).getId());
		// its icon is not in the app: it comes from the stand-in into the icon folder
		page1.getAdapter().getView(24, null, page1);
		File icon = new File(Constants.SD_ICON_FOLDER, "browser_bg_zhihu.png");
		until(icon::exists);

		// a long press deletes a link the user added, not a default one; the finger lifted after it opens nothing
		String shown = shadowOf(a.getmCurrentWebView()).getLastLoadedUrl();
		longPress(page1, 24);
		assertEquals(shown, shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(500);
		assertEquals(25, page1.getCount());
		assertEquals(24, LinkXmlUtil.parseXml(a.openFileInput("linklist.xml")).get(0).size());
	}

	// ---- how the tests use the screen

	private int historyCount() {
		android.database.Cursor c = com.privaria.project.browser.providers.BookmarksProviderWrapper.getHistory(a.getContentResolver());
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Types a url and presses Enter; the page loads (the web view's callbacks run) and enters the web view's history. */
	private void navigate(String url) {
		shadowOf(a.getmWebViews().get(Common.POSITION + 1)).performSuccessfulPageLoadClientCallbacks();
		TextView bar = (TextView) a.findViewById(R.id.browser_UrlText);
		bar.setText(url);
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(a.getmCurrentWebView()).pushEntryToHistory(shadowOf(a.getmCurrentWebView()).getLastLoadedUrl());
		idleFor(500);
	}

	private View openMenu() {
		touch(a.findViewById(R.id.browser_SettingBtn));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	/** A long press on a start-page tile, then the finger lifted (and a tap's animation time). */
	private static void longPress(GridView grid, int position) {
		grid.setSelection(position);
		idleFor(100);
		View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(1000);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(2000);
	}

	/** A tap on a start-page tile: the link opens when the tile's animation ends. */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
