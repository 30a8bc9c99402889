package com.privaria.project.browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.R;
import com.privaria.project.browser.controllers.Controller;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/** The menu's "add bookmark" saves the page; the bookmarks tab shows it and a tap returns its url. */
	@Test
	public void addedBookmarkIsListedAndOpens() {
		Intent add = new Intent().putExtra("EXTRA_ID_BOOKMARK_ID", (long) -1)
				.putExtra("EXTRA_ID_BOOKMARK_TITLE", "Example").putExtra("EXTRA_ID_BOOKMARK_URL", "http://www.example.com/");
		EditBookmarkActivity edit = Robolectric.buildActivity(EditBookmarkActivity.class, add).setup().get();
		assertEquals("Example", ((TextView) edit.findViewById(R.id.browser_EditBookmarkActivity_TitleValue)).getText().toString());
		edit.findViewById(R.id.browser_EditBookmarkActivity_BtnOk).performClick();
		assertTrue(edit.isFinishing());

		// the bookmark button of the start page: MainActivity sets the Controller's preferences first
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(edit));
		BookmarksHistoryActivity host = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
		ShadowTabHost tabs = shadowOf(host.getTabHost());
		assertEquals("Bookmarks", shadowOf(tabs.getSpecByTag("bookmarks")).getIndicatorLabel());
		assertNull(tabs.getSpecByTag("weave"));
		// the tab's content (under Robolectric the tab host does not start it)
		Intent content = shadowOf(tabs.getSpecByTag("bookmarks")).getContentAsIntent();
		BookmarksListActivity list = Robolectric.buildActivity(BookmarksListActivity.class, content).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.browser_BookmarksListActivity_List);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Example", ((TextView) row.findViewById(R.id.browser_BookmarkRow_Title)).getText().toString());

		// a tap hands the url back for MainActivity.onActivityResult
		shadowOf(lv).performItemClick(0);
		ShadowActivity shadow = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("http://www.example.com/", shadow.getResultIntent().getStringExtra("EXTRA_ID_URL"));
		assertFalse(shadow.getResultIntent().getBooleanExtra("EXTRA_ID_NEW_TAB", true));

		// with the weave preference, the weave tab is there too
		PreferenceManager.getDefaultSharedPreferences(edit).edit().putBoolean("PREFERENCE_USE_WEAVE", true).commit();
		host = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
		assertEquals(WeaveBookmarksListActivity.class.getName(),
				shadowOf(shadowOf(host.getTabHost()).getSpecByTag("weave")).getContentAsIntent().getComponent().getClassName());
	}

	/** A visited page shows under Today; its star makes it a bookmark; the url bar suggests both kinds. */
	@Test
	public void visitedPageIsInHistoryAndCanBeStarred() {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		BookmarksProviderWrapper.updateHistory(any.getContentResolver(), "News", "http://news.example/", null);
		BookmarksProviderWrapper.updateHistory(any.getContentResolver(), "News", "http://news.example/", null);

		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		ExpandableListView elv = history.getExpandableListView();
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("Today", elv.getExpandableListAdapter().getGroup(0));
		assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(0));
		View child = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
		((CheckBox) child.findViewById(R.id.browser_HistoryRow_BookmarkStar)).setChecked(true);

		Cursor bookmarks = BookmarksProviderWrapper.getBookmarks(any.getContentResolver());
		assertEquals(1, bookmarks.getCount());
		bookmarks.close();
		Cursor suggestions = BookmarksProviderWrapper.getUrlSuggestions(any.getContentResolver(), "news", false);
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("2", suggestions.getString(suggestions.getColumnIndex("URL_SUGGESTION_TYPE")));
		suggestions.close();

		history.onChildClick(elv, child, 0, 0, 0);
		assertEquals("http://news.example/", shadowOf(history).getResultIntent().getStringExtra("EXTRA_ID_URL"));
	}

	/** A page both visited and bookmarked keeps one role when the other is deleted; quotes in a pattern are plain text. */
	@Test
	public void deletingOneRoleKeepsTheOther() {
		android.content.ContentResolver cr = Robolectric.buildActivity(Activity.class).get().getContentResolver();
		BookmarksProviderWrapper.updateHistory(cr, "It's", "http://a.example/", null);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "It's", "http://a.example/", true);
		Cursor c = BookmarksProviderWrapper.getBookmarks(cr);
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();

		BookmarksProviderWrapper.deleteBookmark(cr, id);
		assertEquals(0, count(BookmarksProviderWrapper.getBookmarks(cr)));
		assertEquals(1, count(BookmarksProviderWrapper.getHistory(cr)));
		assertEquals(1, count(BookmarksProviderWrapper.getUrlSuggestions(cr, "it's", false)));

		BookmarksProviderWrapper.deleteHistoryRecord(cr, id);
		assertEquals(0, count(BookmarksProviderWrapper.getHistory(cr)));
		assertEquals(0, count(BookmarksProviderWrapper.getUrlSuggestions(cr, null, false)));
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}
}
