/*
 * Shows one fixed remote web page in a WebView under a header bar whose option 1 closes the
 * screen, with every WebView setting applied in onCreate before the page loads.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

public class EasyGame_BoutiqueRecom_Activity extends Activity implements HeaderView.OnHeaderClickListener{

	private Context mContext;
	private final String path = "http://www.gamenav.example/release/shoujidaohang/html/index.html";
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the no-title style is
		// applied to the window before any view exists.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(MyApplication.getNewId("layout", "easygame_boutiquerecom_activity"));
		HeaderView headerView = (HeaderView) findViewById(ApplicationUtils.getResId("id", "easygame_commond_header", mContext.getPackageName()));
		headerView.setOnHeaderClickListener(this);
		webView = (WebView) findViewById(MyApplication.getNewId("id", "webView1"));
		
		//不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		//Enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//滚动条显示在内容区外侧并覆盖显示
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		//禁止横向滚动条
		webView.setHorizontalScrollBarEnabled(false);
		//禁止放大放小
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		//横向滚动条不覆盖内容
		webView.setHorizontalScrollbarOverlay(false);
		//获得焦点
		webView.requestFocus();
		// Loading starts last so the very first request already runs with the cache, script and
		// zoom settings above.
		webView.loadUrl(path);
	}

	@Override
	public void OnHeaderClick(View v, int option) {
		// Only option 1 is handled; any other header option leaves the screen open.
		switch (option) {
		case 1:
			finish();
			break;

		default:
			break;
		}
	}

}
