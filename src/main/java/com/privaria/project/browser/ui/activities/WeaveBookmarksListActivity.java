package com.privaria.project.browser.ui.activities;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.model.adapters.WeaveBookmarksCursorAdapter;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.providers.WeaveColumns;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The weave tab of BookmarksHistoryActivity (pref PREFERENCE_USE_WEAVE): the weave bookmarks
 * folder by folder. A tap opens a folder or the bookmark in the browser.
 */
public class WeaveBookmarksListActivity extends BaseActivity {

	/** Parent id of the top folders. */
	private static final String ROOT_FOLDER = "places";

	private String packageName;
	private ListView mList;
	private View mNavigationView;
	private TextView mNavigationText;
	private View mEmptyView;
	private View mEmptyFolderView;
	private Cursor mCursor;

	/** weave ids and titles of the open folders, the current one last */
	private List<String> mFolderIds = new ArrayList<String>();
	private List<String> mFolderTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_weave_bookmarks_list_activity", packageName));

		mList = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksList", packageName));
		mNavigationView = findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksNavigationView", packageName));
		mNavigationText = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksNavigationText", packageName));
		mEmptyView = findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksEmptyView", packageName));
		mEmptyFolderView = findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksEmptyFolderView", packageName));

		findViewById(ApplicationUtils.getResId("id", "browser_WeaveBookmarksNavigationBack", packageName)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFolderIds.size() > 0) {
					mFolderIds.remove(mFolderIds.size() - 1);
					mFolderTitles.remove(mFolderTitles.size() - 1);
					fillData();
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = (Cursor) mList.getItemAtPosition(position);
				if (c.getInt(c.getColumnIndex(WeaveColumns.WEAVE_BOOKMARKS_FOLDER)) > 0) {
					mFolderIds.add(c.getString(c.getColumnIndex(WeaveColumns.WEAVE_BOOKMARKS_WEAVE_ID)));
					mFolderTitles.add(c.getString(c.getColumnIndex(WeaveColumns.WEAVE_BOOKMARKS_TITLE)));
					fillData();
				} else {
					BookmarksListActivity.returnUrl(WeaveBookmarksListActivity.this, c.getString(c.getColumnIndex(WeaveColumns.WEAVE_BOOKMARKS_URL)), false);
				}
			}
		});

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
		boolean inFolder = mFolderIds.size() > 0;
		String parentId = inFolder ? mFolderIds.get(mFolderIds.size() - 1) : ROOT_FOLDER;

		Cursor old = mCursor;
		mCursor = BookmarksProviderWrapper.getWeaveBookmarksByParentId(getContentResolver(), parentId);
		String[] from = new String[] { WeaveColumns.WEAVE_BOOKMARKS_TITLE, WeaveColumns.WEAVE_BOOKMARKS_URL };
		int[] to = new int[] { ApplicationUtils.getResId("id", "browser_BookmarkRow_Title", packageName),
				ApplicationUtils.getResId("id", "browser_BookmarkRow_Url", packageName) };
		mList.setAdapter(new WeaveBookmarksCursorAdapter(this,
				ApplicationUtils.getResId("layout", "browser_weave_bookmark_row", packageName), mCursor, from, to));
		if (old != null) {
			old.close();
		}

		mNavigationView.setVisibility(inFolder ? View.VISIBLE : View.GONE);
		if (inFolder) {
			mNavigationText.setText(mFolderTitles.get(mFolderTitles.size() - 1));
		}
		mEmptyView.setVisibility(View.GONE);
		mEmptyFolderView.setVisibility(View.GONE);
		mList.setEmptyView(inFolder ? mEmptyFolderView : mEmptyView);
	}
}
