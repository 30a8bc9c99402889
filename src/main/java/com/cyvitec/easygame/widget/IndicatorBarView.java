/*
 * Draws a row of indicator images with one marked as current, like a page indicator. setMaxLevel
 * rebuilds the row with one image per level, and setLevel moves the highlight. setLauncher must be
 * called before setMaxLevel, because the images are created with that activity. setWidandHeidht
 * must also come first for its sizes to apply.
 */
package com.cyvitec.easygame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvitec.easygame.utils.MyApplication;

public class IndicatorBarView extends LinearLayout {
	private final String TAG = "IndicatorBarView";
	private final int INVALID_LEVEL = -1;
	private final int MAX_LEVEL = 12;

	private int mLevel = -1;
	private int mMaxLevel = 0;
	private Activity mLauncher;
	private int mWid = 480;
	private int mHeight = 800;

	public IndicatorBarView(Context context) {
		super(context);
	}

	public IndicatorBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidandHeidht(int wid, int height) {
		mWid = wid;
		mHeight = height;
	}
	
	/**
	 * Accepts 0 to 12. Setting the same value returns true without rebuilding, and an out-of-range
	 * value returns false and leaves the row unchanged.
	 */
	public boolean setMaxLevel(int level) {
		if (mMaxLevel != level) {
			if (level <= MAX_LEVEL && level >= 0) {
				mMaxLevel = level;
				onMaxLevelChange();
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Accepts 0 up to mMaxLevel inclusive. Level mMaxLevel has no image, so setting it clears
	 * every highlight.
	 */
	public boolean setLevel(int level) {
		if (level <= mMaxLevel && level >= 0) {
			mLevel = level;
			onLevelChange();
			return true;
		} else {
			return false;
		}
	}
	
	protected void onMaxLevelChange() {
		removeAllViews();
		for (int i = 0; i < mMaxLevel; i++) {
			ImageView imageView = new ImageView(mLauncher);
			imageView.setImageResource(MyApplication.getNewId("drawable", "easygame_indicator_bar_normal"));
			// Sizes scale from a 480 by 800 reference, with multiplication done before the integer
			// division. For example, 720 by 1280 gives 720*44/480 = 66 wide and 1280*16/800 = 25
			// high.
			imageView.setMinimumWidth(mWid * 44/ 480);
			imageView.setMinimumHeight(mHeight * 16/800);
			addView(imageView);
		}
		
		// This keeps the current highlight across a rebuild. mLevel starts at -1 and may be past
		// the new count, and in both cases getChildAt gives null, so no image is highlighted.
		if (getChildAt(mLevel)!= null) {
			((ImageView)getChildAt(mLevel)).setMinimumWidth(mWid * 44/ 480);
			((ImageView)getChildAt(mLevel)).setMinimumHeight(mHeight * 16/800);
			((ImageView)getChildAt(mLevel)).setImageResource(MyApplication.getNewId("drawable", "easygame_indicator_bar_focused"));
		}
	}
	
	protected void onLevelChange() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((ImageView)getChildAt(i)).setImageResource(MyApplication.getNewId("drawable", "easygame_indicator_bar_normal"));
		}
		// All images are reset to normal first, so exactly one is focused when mLevel is in range
		// and none when it is not.
		if (getChildAt(mLevel)!= null)
			((ImageView)getChildAt(mLevel)).setImageResource(MyApplication.getNewId("drawable", "easygame_indicator_bar_focused"));
	}
	
	public void setLauncher(Activity launcher) {
		mLauncher = launcher;
	}
}
