package com.privaria.project.browser.model.items;

/**
 * One web download: its URL, its progress and the error that ended it, if any.
 */
public class DownloadItem {

	private String mUrl;
	private String mErrorMessage = null;
	private int mProgress = 0;

	public DownloadItem(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public void onStart() {
		mProgress = 0;
	}

	public void onProgress(int progress) {
		mProgress = progress;
	}
}
