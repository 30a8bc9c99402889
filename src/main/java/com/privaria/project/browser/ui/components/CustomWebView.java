package com.privaria.project.browser.ui.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The browser's web view: keeps the load state and progress that the bars show, applies the
 * browser preferences and runs the ad sweep script.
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
	 * Applies the browser preferences to this view's settings.
	 */
	public void initializeOptions() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(prefs.getBoolean("BrowserEnableJavascript", true));
		settings.setLoadsImagesAutomatically(prefs.getBoolean("BrowserLoadImages", true));
		settings.setUseWideViewPort(prefs.getBoolean("BrowserUseWideViewPort", true));
		settings.setLoadWithOverviewMode(prefs.getBoolean("BrowserLoadWithOverview", false));
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		String userAgent = prefs.getString("BrowserUserAgent", "");
		if (userAgent.length() > 0) {
			settings.setUserAgentString(userAgent);
		}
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
