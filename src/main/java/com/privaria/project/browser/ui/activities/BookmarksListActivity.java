package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.privaria.project.browser.providers.BookmarksProvider;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The bookmarks tab of BookmarksHistoryActivity. A tap opens the bookmark in the browser.
 */
public class BookmarksListActivity extends BaseActivity {

	private static final int MENU_OPEN_IN_TAB = 1;
	private static final int MENU_EDIT_BOOKMARK = 2;
	private static final int MENU_DELETE_BOOKMARK = 3;

	private String packageName;
	private ListView mList;
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_list_activity", packageName));

		mList = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_List", packageName));
		mList.setEmptyView(findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_EmptyTextView", packageName)));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = (Cursor) mList.getItemAtPosition(position);
				doNavigateToUrl(c.getString(c.getColumnIndex(BookmarksProvider.URL)), false);
			}
		});
		registerForContextMenu(mList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}

	private void fillData() {
		Cursor old = mCursor;
		mCursor = BookmarksProviderWrapper.getBookmarks(getContentResolver());

		String[] from = new String[] { BookmarksProvider.TITLE, BookmarksProvider.URL, BookmarksProvider.FAVICON };
		int[] to = new int[] { ApplicationUtils.getResId("id", "browser_BookmarkRow_Title", packageName),
				ApplicationUtils.getResId("id", "browser_BookmarkRow_Url", packageName),
				ApplicationUtils.getResId("id", "browser_BookmarkRow_Thumbnail", packageName) };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				ApplicationUtils.getResId("layout", "browser_bookmark_row", packageName), mCursor, from, to);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (view instanceof ImageView) {
					byte[] favicon = cursor.getBlob(columnIndex);
					if (favicon != null) {
						((ImageView) view).setImageBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
					} else {
						((ImageView) view).setImageResource(ApplicationUtils.getResId("drawable", "browser_fav_icn_default", packageName));
					}
					return true;
				}
				return false;
			}
		});
		mList.setAdapter(adapter);
		if (old != null) {
			old.close();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Cursor c = (Cursor) mList.getItemAtPosition(((AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(c.getString(c.getColumnIndex(BookmarksProvider.TITLE)));
		menu.add(0, MENU_OPEN_IN_TAB, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuOpenInTab", packageName));
		menu.add(0, MENU_EDIT_BOOKMARK, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuEditBookmark", packageName));
		menu.add(0, MENU_DELETE_BOOKMARK, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuDeleteBookmark", packageName));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Cursor c = (Cursor) mList.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		case MENU_OPEN_IN_TAB:
			doNavigateToUrl(c.getString(c.getColumnIndex(BookmarksProvider.URL)), true);
			return true;
		case MENU_EDIT_BOOKMARK:
			Intent i = new Intent(this, EditBookmarkActivity.class);
			i.putExtra("EXTRA_ID_BOOKMARK_ID", info.id);
			i.putExtra("EXTRA_ID_BOOKMARK_TITLE", c.getString(c.getColumnIndex(BookmarksProvider.TITLE)));
			i.putExtra("EXTRA_ID_BOOKMARK_URL", c.getString(c.getColumnIndex(BookmarksProvider.URL)));
			startActivity(i);
			return true;
		case MENU_DELETE_BOOKMARK:
			BookmarksProviderWrapper.deleteBookmark(getContentResolver(), info.id);
			fillData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Hands the url to the browser (MainActivity.onActivityResult, request 0) through the tab host.
	 */
	private void doNavigateToUrl(String url, boolean newTab) {
		returnUrl(this, url, newTab);
	}

	static void returnUrl(Activity activity, String url, boolean newTab) {
		Intent result = new Intent();
		result.putExtra("EXTRA_ID_URL", url);
		result.putExtra("EXTRA_ID_NEW_TAB", newTab);
		if (activity.getParent() != null) {
			activity.getParent().setResult(RESULT_OK, result);
		} else {
			activity.setResult(RESULT_OK, result);
		}
		activity.finish();
	}
}
