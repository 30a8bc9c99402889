package com.privaria.project.browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.R;
import com.privaria.project.browser.controllers.Controller;
import com.privaria.project.browser.providers.BookmarksProvider;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.providers.WeaveColumns;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/** With the weave preference the weave tab is there; it walks the weave folders and opens a bookmark. */
	@Test
	public void weaveTabListsFoldersAndOpensABookmark() {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		PreferenceManager.getDefaultSharedPreferences(any).edit().putBoolean("PREFERENCE_USE_WEAVE", true).commit();
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(any));
		BookmarksHistoryActivity host = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
		TabHost.TabSpec tab = shadowOf(host.getTabHost()).getSpecByTag("weave");
		assertEquals("同步书签", shadowOf(tab).getIndicatorLabel());

		// what a weave sync stored: a folder with one bookmark
		ContentValues folder = new ContentValues();
		folder.put(WeaveColumns.WEAVE_BOOKMARKS_WEAVE_ID, "f1");
		folder.put(WeaveColumns.WEAVE_BOOKMARKS_WEAVE_PARENT_ID, "places");
		folder.put(WeaveColumns.WEAVE_BOOKMARKS_TITLE, "Work");
		folder.put(WeaveColumns.WEAVE_BOOKMARKS_FOLDER, 1);
		any.getContentResolver().insert(BookmarksProvider.WEAVE_BOOKMARKS_URI, folder);
		ContentValues bookmark = new ContentValues();
		bookmark.put(WeaveColumns.WEAVE_BOOKMARKS_WEAVE_ID, "b1");
		bookmark.put(WeaveColumns.WEAVE_BOOKMARKS_WEAVE_PARENT_ID, "f1");
		bookmark.put(WeaveColumns.WEAVE_BOOKMARKS_TITLE, "Wiki");
		bookmark.put(WeaveColumns.WEAVE_BOOKMARKS_URL, "http://wiki.example/");
		any.getContentResolver().insert(BookmarksProvider.WEAVE_BOOKMARKS_URI, bookmark);

		WeaveBookmarksListActivity weave = Robolectric.buildActivity(WeaveBookmarksListActivity.class, shadowOf(tab).getContentAsIntent()).setup().get();
		ListView list = (ListView) weave.findViewById(R.id.browser_WeaveBookmarksList);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(View.VISIBLE, weave.findViewById(R.id.browser_WeaveBookmarksNavigationView).getVisibility());
		assertEquals("Work", ((TextView) weave.findViewById(R.id.browser_WeaveBookmarksNavigationText)).getText().toString());
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("http://wiki.example/", shadowOf(weave).getResultIntent().getStringExtra("EXTRA_ID_URL"));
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
		assertEquals("今天", elv.getExpandableListAdapter().getGroup(0));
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
