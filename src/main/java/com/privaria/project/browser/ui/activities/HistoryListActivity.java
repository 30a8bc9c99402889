package com.privaria.project.browser.ui.activities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.browser.providers.BookmarksProvider;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.ui.activities.base.BaseExpandableListActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The history tab of BookmarksHistoryActivity: visited pages grouped by day of the last visit.
 * A tap opens the page in the browser; the star makes it a bookmark.
 */
public class HistoryListActivity extends BaseExpandableListActivity {

	private static final int MENU_OPEN_IN_TAB = 1;
	private static final int MENU_DELETE = 2;

	private static final String[] GROUP_TITLES = new String[] {
		"browser_HistoryListActivity_Today",
		"browser_HistoryListActivity_Yesterday",
		"browser_HistoryListActivity_LastSevenDays",
		"browser_HistoryListActivity_LastMonth",
		"browser_HistoryListActivity_Older" };

	private String packageName;
	private HistoryAdapter mAdapter;

	private static class HistoryItem {
		long id;
		String title;
		String url;
		boolean isBookmark;
		byte[] favicon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		registerForContextMenu(getExpandableListView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	private void fillData() {
		// day boundaries: today, yesterday, seven days and a month back
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long[] limits = new long[4];
		limits[0] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -1);
		limits[1] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -6);
		limits[2] = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, 7);
		c.add(Calendar.MONTH, -1);
		limits[3] = c.getTimeInMillis();

		List<List<HistoryItem>> groups = new ArrayList<List<HistoryItem>>();
		for (int i = 0; i < GROUP_TITLES.length; i++) {
			groups.add(new ArrayList<HistoryItem>());
		}

		Cursor cursor = BookmarksProviderWrapper.getHistory(getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HistoryItem item = new HistoryItem();
				item.id = cursor.getLong(cursor.getColumnIndex(BookmarksProvider.ID));
				item.title = cursor.getString(cursor.getColumnIndex(BookmarksProvider.TITLE));
				item.url = cursor.getString(cursor.getColumnIndex(BookmarksProvider.URL));
				item.isBookmark = cursor.getInt(cursor.getColumnIndex(BookmarksProvider.BOOKMARK)) > 0;
				item.favicon = cursor.getBlob(cursor.getColumnIndex(BookmarksProvider.FAVICON));
				long date = cursor.getLong(cursor.getColumnIndex(BookmarksProvider.DATE));
				int group = 0;
				while (group < limits.length && date < limits[group]) {
					group++;
				}
				groups.get(group).add(item);
			}
			cursor.close();
		}

		List<String> titles = new ArrayList<String>();
		List<List<HistoryItem>> shown = new ArrayList<List<HistoryItem>>();
		for (int i = 0; i < GROUP_TITLES.length; i++) {
			if (groups.get(i).size() > 0) {
				titles.add(getString(ApplicationUtils.getResId("string", GROUP_TITLES[i], packageName)));
				shown.add(groups.get(i));
			}
		}
		mAdapter = new HistoryAdapter(this, titles, shown);
		setListAdapter(mAdapter);
		if (shown.size() > 0) {
			getExpandableListView().expandGroup(0);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		BookmarksListActivity.returnUrl(this, mAdapter.getChild(groupPosition, childPosition).url, false);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		long packedPosition = ((ExpandableListContextMenuInfo) menuInfo).packedPosition;
		if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			HistoryItem item = mAdapter.getChild(ExpandableListView.getPackedPositionGroup(packedPosition),
					ExpandableListView.getPackedPositionChild(packedPosition));
			menu.setHeaderTitle(item.title);
			menu.add(0, MENU_OPEN_IN_TAB, 0, ApplicationUtils.getResId("string", "browser_HistoryListActivity_MenuOpenInTab", packageName));
			menu.add(0, MENU_DELETE, 0, ApplicationUtils.getResId("string", "browser_HistoryListActivity_MenuDelete", packageName));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		long packedPosition = ((ExpandableListContextMenuInfo) menuItem.getMenuInfo()).packedPosition;
		HistoryItem item = mAdapter.getChild(ExpandableListView.getPackedPositionGroup(packedPosition),
				ExpandableListView.getPackedPositionChild(packedPosition));
		switch (menuItem.getItemId()) {
		case MENU_OPEN_IN_TAB:
			BookmarksListActivity.returnUrl(this, item.url, true);
			return true;
		case MENU_DELETE:
			BookmarksProviderWrapper.deleteHistoryRecord(getContentResolver(), item.id);
			fillData();
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	private class HistoryAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private List<String> mGroups;
		private List<List<HistoryItem>> mChildren;

		HistoryAdapter(Context context, List<String> groups, List<List<HistoryItem>> children) {
			mInflater = LayoutInflater.from(context);
			mGroups = groups;
			mChildren = children;
		}

		public int getGroupCount() {
			return mGroups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return mChildren.get(groupPosition).size();
		}

		public String getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		public HistoryItem getChild(int groupPosition, int childPosition) {
			return mChildren.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).id;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_history_row", packageName), parent, false);
			}
			final HistoryItem item = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_Title", packageName))).setText(item.title);
			((TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_Url", packageName))).setText(item.url);
			ImageView thumbnail = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_Thumbnail", packageName));
			if (item.favicon != null) {
				thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length));
			} else {
				thumbnail.setImageResource(ApplicationUtils.getResId("drawable", "browser_fav_icn_default", packageName));
			}
			CheckBox star = (CheckBox) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_BookmarkStar", packageName));
			star.setOnCheckedChangeListener(null);
			star.setChecked(item.isBookmark);
			star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					BookmarksProviderWrapper.setAsBookmark(getContentResolver(), item.id, item.title, item.url, isChecked);
					item.isBookmark = isChecked;
					Toast.makeText(HistoryListActivity.this, ApplicationUtils.getResId("string",
							isChecked ? "browser_HistoryListActivity_BookmarkAdded" : "browser_HistoryListActivity_BookmarkRemoved", packageName),
							Toast.LENGTH_SHORT).show();
				}
			});
			return convertView;
		}
	}
}
