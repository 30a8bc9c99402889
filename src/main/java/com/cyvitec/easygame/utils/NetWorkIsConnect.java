/*
 * Reports whether the device has an active network that is available, returning false when there
 * is no active network at all.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkIsConnect {
	public static boolean theNetIsOK(Context context) { 
		ConnectivityManager cManager; 
		cManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()){
		      return true;   
	  }else{ 
	          return false; 
	  } 
	}
}
