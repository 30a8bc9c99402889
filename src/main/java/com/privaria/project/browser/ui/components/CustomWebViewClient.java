package com.privaria.project.browser.ui.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * Tells the main screen when pages start and finish, sends addresses that no web page can show to
 * other applications, and asks for HTTP authentication.
 */
public class CustomWebViewClient extends WebViewClient {

	private MainActivity mMainActivity;

	public CustomWebViewClient(MainActivity mainActivity) {
		super();
		mMainActivity = mainActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView) view).notifyPageStarted();
		mMainActivity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView) view).notifyPageFinished();
		mMainActivity.onPageFinished(url);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
				|| url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:")) {
			mMainActivity.onUrlLoading(url);
			return false;
		}
		mMainActivity.onExternalApplicationUrl(url);
		return true;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler,
			final String host, final String realm) {
		String packageName = mMainActivity.getPackageName();
		final View dialogView = LayoutInflater.from(mMainActivity).inflate(
				ApplicationUtils.getResId("layout", "browser_http_authentication_dialog", packageName), null);
		final EditText userName = (EditText) dialogView.findViewById(
				ApplicationUtils.getResId("id", "browser_username_edit", packageName));
		final EditText password = (EditText) dialogView.findViewById(
				ApplicationUtils.getResId("id", "browser_password_edit", packageName));

		new AlertDialog.Builder(mMainActivity)
				.setTitle(ApplicationUtils.getResId("string", "browser_HttpAuthenticationDialog_DialogTitle", packageName))
				.setView(dialogView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String user = userName.getText().toString();
						String pass = password.getText().toString();
						mMainActivity.setHttpAuthUsernamePassword(host, realm, user, pass);
						handler.proceed(user, pass);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						handler.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
					}
				}).show();
	}
}
