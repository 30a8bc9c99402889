/*
 * Gates Android logging behind a per-call flag and a fixed level; at level 6, both debug and error
 * messages print whenever DBG is true.
 */
package com.cyvitec.easygame.pay.utils;

import android.util.Log;

public class LOG {

	/**
	 * LEVEL>=3:输出debug日志 LEVEL>=6:输出error日志
	 */
	private static int LEVEL = 6;

	public static void d( boolean DBG,String TAG, String MSG ) {
		if ( DBG && LEVEL >= 3)
			Log.d(TAG, MSG);
	}

	public static void e( boolean DBG,String TAG, String MSG ) {
		if ( DBG && LEVEL >= 6)
			Log.e(TAG, MSG);
	}

}
