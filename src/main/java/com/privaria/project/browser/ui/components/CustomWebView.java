package com.privaria.project.browser.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The browser's web view: keeps the load state and progress that the bars show, and runs the ad
 * sweep script.
 */
public class CustomWebView extends WebView {

	/** raw/browser_adsweep, read once. */
	private static String sAdSweep = null;

	private Context mContext;
	private int mProgress = 100;
	private boolean mIsLoading = false;

	public CustomWebView(Context context) {
		super(context);
		mContext = context;
		initializeOptions();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeOptions();
	}

	/**
	 * Sets up this view's settings: scripts (the ad sweep needs them), wide pages, zoom.
	 */
	public void initializeOptions() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/** Called by the web view client when a page starts. */
	public void notifyPageStarted() {
		mIsLoading = true;
	}

	/** Called by the web view client when a page is done. */
	public void notifyPageFinished() {
		mProgress = 100;
		mIsLoading = false;
	}

	@Override
	public void stopLoading() {
		mIsLoading = false;
		super.stopLoading();
	}

	/**
	 * Whether the given text is the address shown, with or without a trailing slash.
	 */
	public boolean isSameUrl(String url) {
		String current = getUrl();
		if (url == null || current == null) {
			return false;
		}
		return stripSlash(url).equals(stripSlash(current));
	}

	private static String stripSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}

	/**
	 * Runs raw/browser_adsweep in the page, which hides its ads.
	 */
	public void loadAdSweep() {
		if (sAdSweep == null) {
			sAdSweep = GamesUpdateUtils.readStream(mContext.getResources().openRawResource(
					ApplicationUtils.getResId("raw", "browser_adsweep", mContext.getPackageName())));
		}
		evaluateJavascript(sAdSweep, null);
	}
}
