package com.privaria.project.browser.download;

/**
 * Told by a DownloadManager when its download changes state or fails.
 */
public interface OnDownloadStatusChangedListener {

	void onDownloadStatusChanged(int status);

	void onErrorHappened(int errorCode);
}
