package com.privaria.project.browser.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * A {@link android.widget.CursorAdapter} implementation for providing URL suggestions to auto-complete candidates as the user types.
 * 
 * @see android.widget.CursorAdapter
 */
public class UrlSuggestionCursorAdapter extends SimpleCursorAdapter {

	/**
	 * The context is kept so resource ids can be looked up by name in this app's package.
	 */
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            The current context
	 * @param layout
	 *            The layout for rendering the list row
	 * @param c
	 *            The {@link android.database.Cursor} containing the suggestions for rendering the list contents.
	 * @param from
	 *            A list of column names representing the data to bind to the UI. Can be null when not needed.
	 * @param to
	 *            The view ids to which column data is bound to, can be null when not needed.
	 */
	public UrlSuggestionCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		ImageView imageView = (ImageView) view
				.findViewById(ApplicationUtils.getResId("id",
						"browser_AutocompleteImageView",
						mContext.getPackageName()));

		// Types 1, 2 and 3 set the history, bookmark and weave icons, and any other value leaves
		// the image as it was.
		int urlSuggestionType = 0;
		/*
		 * The suggestion type column may be missing or not numeric; in that case the type stays 0.
		 */
		try {
			// The adapter's cursor is read at its current row, which the super.getView call has
			// just positioned.
			urlSuggestionType = Integer.parseInt(getCursor().getString(
					getCursor().getColumnIndex(
							"URL_SUGGESTION_TYPE")));
		} catch (Exception exception) {
			// Do nothing
		}

		// A recycled view with an unknown type keeps the icon it showed before.
		switch (urlSuggestionType) {
		case 1:
			imageView
					.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_ic_tab_history_unselected",
							mContext.getPackageName()));
			break;
		case 2:
			imageView
					.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_ic_tab_bookmarks_unselected",
							mContext.getPackageName()));
			break;
		case 3:
			imageView
					.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_ic_tab_weave_unselected",
							mContext.getPackageName()));
			break;
		}
		return view;
	}
}
