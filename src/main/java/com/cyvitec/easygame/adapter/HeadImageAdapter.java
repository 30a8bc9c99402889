/*
 * Supplies six fixed avatar drawables to a grid or list and overlays a selection mark on one
 * position. The marked position comes from the constructor and can be moved with setItemId.
 * getView compares each position against it while binding, so the mark only moves on screen once
 * the view rebinds its rows.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 用户头像图片适配器 HeadImageAdapter
 */
public class HeadImageAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;
	/**
	 * Index of the marked avatar; a value outside 0 to 5 leaves every item unmarked.
	 */
	private int clickp = 0;

	public HeadImageAdapter(Context c, int p) {
		mContext = c;
		clickp = p;
	}

	/** 图片数组 */
	private Integer[] mImageIds = { MyApplication.getNewId("drawable", "easygame_head_1"),
			MyApplication.getNewId("drawable", "easygame_head_2"), MyApplication.getNewId("drawable", "easygame_head_3"),
			MyApplication.getNewId("drawable", "easygame_head_4"), MyApplication.getNewId("drawable", "easygame_head_5"),
			MyApplication.getNewId("drawable", "easygame_head_6") };

	/** 获取数目 */
	@Override
	public int getCount() {
		return mImageIds.length;
	}

	/** 获取项 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/** 获取项Id */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the new position and does not call notifyDataSetChanged, so visible rows keep
	 * the old mark until they are rebound.
	 */
	public void setItemId(int position) {
		clickp = position;
	}

	/** 获取视图 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					MyApplication.getNewId("layout", "easygame_changehead_item"), null);
		}

		// AbsListView.LayoutParams takes pixels, so each cell is 130 by 130 pixels whatever the
		// screen density.
		convertView.setLayoutParams(new AbsListView.LayoutParams(130, 130));

		ImageView iv = (ImageView) (convertView.findViewById(MyApplication.getNewId("id","easygame_head_image")));
		iv.setBackgroundResource(mImageIds[position]);

		ImageView ivs = (ImageView) (convertView.findViewById(MyApplication.getNewId("id","easygame_head_selected")));
		// Cleared on every bind because a recycled view may still carry the mark from the position
		// it showed before.
		ivs.setImageResource(0);
		if (clickp == position) {
			ivs.setImageResource(ApplicationUtils.getResId("drawable", "easygame_skin_selected", mContext.getPackageName()));
		}
		
		return convertView;
	}
}
