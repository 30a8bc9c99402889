/*
 * Shows bookmark rows from a cursor. SimpleCursorAdapter binds the mapped columns first; then the
 * icon and URL visibility are set by whether the row is a folder.
 */
package com.privaria.project.browser.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.privaria.project.browser.providers.WeaveColumns;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * A {@link android.widget.CursorAdapter} implementation for rendering rows of Bookmarks.
 * 
 * @see android.widget.CursorAdapter
 */
@SuppressWarnings("javadoc")
public class WeaveBookmarksCursorAdapter extends SimpleCursorAdapter {

	private Context mContext;

	public WeaveBookmarksCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// super.getView has already moved the cursor to position, so the reads below come from
		// this row.
		final Cursor cursor = getCursor();

		// A folder flag above 0 means a folder; 0 or below means a plain bookmark.
		final boolean isFolder = cursor
				.getInt(cursor
						.getColumnIndex(WeaveColumns.WEAVE_BOOKMARKS_FOLDER)) > 0 ? true
				: false;
		final ImageView iconView = (ImageView) view
				.findViewById(ApplicationUtils.getResId("id",
						"browser_BookmarkRow_Thumbnail",
						mContext.getPackageName()));
		final TextView urlView = (TextView) view
				.findViewById(ApplicationUtils.getResId("id",
						"browser_BookmarkRow_Url",
						mContext.getPackageName()));

		// Both branches set the URL visibility and the icon, so a recycled row never keeps state
		// from a row of the other kind.
		if (isFolder) {
			urlView.setVisibility(View.GONE);
			iconView
					.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_folder_icon", mContext.getPackageName()));
		} else {
			urlView.setVisibility(View.VISIBLE);
			iconView.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_fav_icn_default", mContext.getPackageName()));
		}

		return view;
	}
}
