/*
 * Helpers for deciding whether typed text is an address, building search URLs, adding a missing
 * scheme and matching URLs against the mobile-view list.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privaria.project.browser.controllers.Controller;

import java.util.Iterator;

public class UrlUtils {

    public static boolean isUrl(String url) {
        // Any dot counts, so "a.b c" is treated as a URL. A null argument throws.
        return url.equals("about:blank") || url.equals("about:start") || url.contains(".");
    }

    public static String getSearchUrl(Context context, String terms) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        String searchUrl = p.getString("GeneralSearchUrl", Constants.URL_SEARCH_BAIDU);
        // The search terms fill the format specifier in the stored pattern, which falls back to
        // the constant default when no pattern is stored.
        return String.format(searchUrl, terms);
    }

    public static String checkUrl(String url) {
        if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("about:blank") && !url.startsWith("about:start")) {
            url = "http://" + url;
        }
        return url;
    }
    
    public static boolean checkInMobileViewUrlList(Context context, String url){
    	boolean isInList = false;
		if (url != null) {
			Iterator<String> iter = Controller.getInstance().getMobileViewUrlList(context).iterator();
			// Substring match against each list entry, stopping at the first hit.
			while (iter.hasNext() && !isInList) {
				if (url.contains(iter.next())) {
					isInList = true;
				}
			}
		}
		return isInList;
    }
}
