/*
 * Holds one BitmapDrawable behind a getter and a setter; the field starts out null.
 */
package com.privaria.project.browser.model;

import android.graphics.drawable.BitmapDrawable;

public class Window {
	private BitmapDrawable mDraWable;

	public BitmapDrawable getmDraWable() {
		return mDraWable;
	}

	public void setmDraWable(BitmapDrawable mDraWable) {
		this.mDraWable = mDraWable;
	}

}
