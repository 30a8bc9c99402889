/*
 * An adapter that shows one image per row from a list of URL strings. Each row's image view
 * browser_gamedesImg is filled through AQuery. The screen size is read once, at construction.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;

	private int mScreenWidth;
	private int mScreenHeight;
	private LayoutInflater mInflater;

	public ImageAdapter(Context c, List<String> list) {
		mContext = c;
		mList = list;

		// Width and height are taken from the default display when the adapter is created.
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaysMetrics);

		mScreenWidth = displaysMetrics.widthPixels;
		mScreenHeight = displaysMetrics.heightPixels;

		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing; getView does not use this guard.
		if (position >= getCount()) {
			return null;
		}
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its image is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_detail_galleryitem", mContext.getPackageName()),
					null);
		}
		AQuery aq = new AQuery(convertView);
		// Caching in memory and on file is on, and a target width of 0 keeps the image at full
		// size.
		aq.id(ApplicationUtils.getResId("id","browser_gamedesImg", mContext.getPackageName()).intValue()).image(
				mList.get(position), true, true, 0, 0, null, -1,
				Float.MAX_VALUE);
		return convertView;
	}

}
