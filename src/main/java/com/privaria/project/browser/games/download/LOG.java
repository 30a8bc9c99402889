/*
 * Forwards debug messages to Log.d when the caller's flag is true, since LEVEL 6 passes the check.
 */
package com.privaria.project.browser.games.download;

import android.util.Log;

public class LOG {
	private static int LEVEL=6;
	
	public static void d(boolean result,String TAG,String MSG)
	{
		if(result&&LEVEL>=3)
		{
			Log.d(TAG, MSG);
		}
		
	}
}
