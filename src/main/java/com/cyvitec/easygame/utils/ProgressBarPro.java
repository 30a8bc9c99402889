/*
 * Stores the Context given to its constructor and has no other behavior.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;

/**
 * 替代系统自带的progress
 */
public class ProgressBarPro {

	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */

	public ProgressBarPro(Context mContext) {
		super();
		this.mContext = mContext;
	}
}
