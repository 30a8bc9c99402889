/*
 * Builds one of two fixed settings lists chosen by the constructor index. Index 1 gives two rows
 * whose check image follows a stored boolean preference. Index 2 gives five rows with an icon and
 * two texts and no check image. Resource ids are looked up by name against the context's package
 * when the adapter is built, and while binding getView hides the connecting line above the first
 * row and below the last.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 设置列表适配器 SettingsListAdapter
 */
public class SettingsListAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 第一项图 */
	private int[] mImgs1;

	/** 第一项大 */
	private int[] mTextBig1;

	/** 第一项小 */
	private int[] mTextSmall1;

	/**
	 * Preference keys for the index 1 rows, in the same order as mImgs1, mTextBig1 and
	 * mTextSmall1: position 0 reads showmsg and position 1 reads removeafterinstall.
	 */
	private String[] mStrs = {"showmsg", "removeafterinstall"};
	
	/** 第二项图 */
	private int[] mImgs2;

	/** 第二项大 */
	private int[] mTextBig2;

	/** 第二项小 */
	private int[] mTextSmall2;

	/**
	 * Point at either the first or the second array set after the constructor runs; every array in
	 * a set must have the same length, because getCount uses mImgs while getView indexes all
	 * three.
	 */
	private int[] mImgs;
	private int[] mTextBig;
	private int[] mTextSmall;
	/**
	 * Kept after construction because getView decides from it whether to show the check image.
	 */
	private int index = 0;

	public SettingsListAdapter(Context c, int index) {
		mContext = c;
		// 资源 ID 依赖上下文的包名，需在 mContext 赋值之后取得
		mImgs1 = new int[] {
				ApplicationUtils.getResId("drawable", "easygame_settings_msg", mContext.getPackageName()),
				ApplicationUtils.getResId("drawable", "easygame_settings_remove", mContext.getPackageName())
		};
		mTextBig1 = new int[] {
				ApplicationUtils.getResId("string", "easygame_settings_big_msg", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_big_remove", mContext.getPackageName())
		};
		mTextSmall1 = new int[] {
				ApplicationUtils.getResId("string", "easygame_settings_small_msg", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_small_remove", mContext.getPackageName())
		};
		// The five index 2 rows, in display order; mTextBig2 and mTextSmall2 list their texts in
		// the same order.
		mImgs2 = new int[] {
				ApplicationUtils.getResId("drawable", "easygame_settings_shortcut", mContext.getPackageName()),
				ApplicationUtils.getResId("drawable", "easygame_settings_recharge", mContext.getPackageName()),
				ApplicationUtils.getResId("drawable", "easygame_settings_update", mContext.getPackageName()),
				ApplicationUtils.getResId("drawable", "easygame_settings_recomment", mContext.getPackageName()),
				ApplicationUtils.getResId("drawable", "easygame_settings_about", mContext.getPackageName()) };
		mTextBig2 = new int[] {
				ApplicationUtils.getResId("string", "easygame_settings_big_shortcut", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_big_charge", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_big_update", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_big_comment", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_big_about", mContext.getPackageName()) };
		mTextSmall2 = new int[] {
				ApplicationUtils.getResId("string", "easygame_settings_small_shortcut", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_small_charge", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_small_update", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_small_comment", mContext.getPackageName()),
				ApplicationUtils.getResId("string", "easygame_settings_small_about", mContext.getPackageName()) };
		this.index = index;
		switch (index) {
		case 1:
			mImgs = mImgs1;
			mTextBig = mTextBig1;
			mTextSmall = mTextSmall1;
			break;
		case 2:
			mImgs = mImgs2;
			mTextBig = mTextBig2;
			mTextSmall = mTextSmall2;
			break;
		// Index 3 and any other value leave mImgs null, so getCount throws NullPointerException as
		// soon as the list asks for its size.
		case 3:
			break;
		default:
			break;
		}
	}

	/** 获取数目 */
	@Override
	public int getCount() {
		return mImgs.length;
	}

	/** 获取项 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/** 获取项ID */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 获取视图 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsListHolder holder = null;

		if (convertView == null) {
			convertView = View
					.inflate(
							mContext,
							ApplicationUtils.getResId("layout", "easygame_settings_item", mContext.getPackageName()),
							null);
			holder = new SettingsListHolder();
			// Ids are resolved by name on each inflation; recycled rows reuse the holder from the
			// tag instead.
			holder.ivNote = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_noteiv", mContext.getPackageName()));
			holder.tvBig = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_bigtv", mContext.getPackageName()));
			holder.tvSmall = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_smalltv", mContext.getPackageName()));
			holder.ivSelect = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_selectiv", mContext.getPackageName()));
			holder.tvBegin = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_beginline", mContext.getPackageName()));
			holder.tvEnd = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_settings_endline", mContext.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (SettingsListHolder) convertView.getTag();
		}

		holder.ivNote.setBackgroundResource(mImgs[position]);
		holder.tvBig.setText(mContext.getResources().getString(
				mTextBig[position]));
		// 判断是否第一个或最后一个
		holder.tvBegin.setVisibility(View.VISIBLE);
		holder.tvEnd.setVisibility(View.VISIBLE);
		// Both lines are made visible first because a recycled row may have one hidden. With two
		// rows, position 0 hides the top line and position 1 the bottom one; in a one-row list
		// only the top line is hidden, since the else branch is not reached.
		if (position == 0) {
			holder.tvBegin.setVisibility(View.INVISIBLE);
		} else if (position == (mImgs.length - 1)) {
			holder.tvEnd.setVisibility(View.INVISIBLE);
		}
		holder.tvSmall.setText(mContext.getResources().getString(
				mTextSmall[position]));
		// Index 1 rows read their preference each time they are bound. showmsg defaults to true
		// when never stored and removeafterinstall to false, so a fresh install shows the first
		// row checked and the second unchecked. Other indexes hide the check image, and since
		// index never changes, no row needs it made visible again.
		if (index == 1) {
			boolean isTure;
			if(position == 0)
				isTure = AppPreferencesUtil.getBooleanPref(mContext, mStrs[position], true);
			else 
				isTure = AppPreferencesUtil.getBooleanPref(mContext, mStrs[position], false);
			// The yes or no image is set as background, replacing the one a recycled row showed.
			if (isTure)
				holder.ivSelect.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_settings_yes", mContext.getPackageName()));
			else 
				holder.ivSelect.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_settings_no", mContext.getPackageName()));
		}else 
			holder.ivSelect.setVisibility(View.GONE);

		return convertView;
	}

	/** 设置列表Holder此Holder一般包括一个列表项的所有元件 */
	class SettingsListHolder {
		/** 图标 */
		ImageView ivNote;
		/** 大字 */
		TextView tvBig;
		/** 小字 */
		TextView tvSmall;
		/** 勾选 */
		ImageView ivSelect;
		/** 开始线 */
		TextView tvBegin;
		/** 结束线 */
		TextView tvEnd;
	}
}
