/*
 * Reports whether an active network is available, returning the caller's need flag in that case.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetStatusUtils {
	public static boolean theNetIsOK(Context context, boolean need) {
		boolean isOK = false;
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			Log.d("network state", "<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
			// The result equals need, so a false need always yields false even when the network is
			// up.
			isOK = need ? true : false;
		} else {
			Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			isOK = false;
		}

		return isOK;
	}
}
