package com.privaria.project.browser.ui.runnables;

import android.app.Activity;
import android.graphics.Bitmap;

import com.privaria.project.browser.providers.BookmarksProviderWrapper;

/**
 * Stores the icon a page gave for its bookmarks and history entries, off the main thread.
 */
public class FaviconUpdaterRunnable implements Runnable {

	private Activity mActivity;
	private String mUrl;
	private String mOriginalUrl;
	private Bitmap mFavIcon;

	public FaviconUpdaterRunnable(Activity activity, String url, String originalUrl, Bitmap favicon) {
		mActivity = activity;
		mUrl = url;
		mOriginalUrl = originalUrl;
		mFavIcon = favicon;
	}

	@Override
	public void run() {
		BookmarksProviderWrapper.updateFavicon(mActivity.getContentResolver(), mUrl, mOriginalUrl, mFavIcon);
	}
}
