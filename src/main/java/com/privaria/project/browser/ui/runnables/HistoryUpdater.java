package com.privaria.project.browser.ui.runnables;

import android.content.Context;

import com.privaria.project.browser.providers.BookmarksProviderWrapper;

/**
 * Records a visited page in the history, off the main thread.
 */
public class HistoryUpdater implements Runnable {

	private Context mContext;
	private String mTitle;
	private String mUrl;
	private String mOriginalUrl;

	public HistoryUpdater(Context context, String title, String url, String originalUrl) {
		mContext = context;
		mTitle = title;
		mUrl = url;
		mOriginalUrl = originalUrl;
	}

	@Override
	public void run() {
		BookmarksProviderWrapper.updateHistory(mContext.getContentResolver(), mTitle, mUrl, mOriginalUrl);
	}
}
