package com.privaria.project.browser.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

/**
 * The rows of the voice search results: one text per row.
 */
public class MyListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public MyListAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String packageName = mContext.getPackageName();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					ApplicationUtils.getResId("layout", "browser_voiceresult", packageName), parent, false);
		}
		TextView text = (TextView) convertView.findViewById(
				ApplicationUtils.getResId("id", "browser_voiceresultlist", packageName));
		text.setText(mList.get(position));
		return convertView;
	}
}
