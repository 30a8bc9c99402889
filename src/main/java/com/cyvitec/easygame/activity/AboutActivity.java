/*
 * Shows the about screen: it inflates its layout by resource name, lets the header close the
 * screen, and writes the app's version name after a localized label.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

public class AboutActivity extends Activity implements HeaderView.OnHeaderClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(MyApplication.getNewId("layout", "easygame_about"));
		HeaderView headerView = (HeaderView) findViewById(ApplicationUtils
				.getResId("id", "easygame_about_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);

		// Stays null if the lookup throws, and string concatenation then appends the text "null"
		// after the label.
		String version = null;
		try {
			version = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tv = (TextView) findViewById(ApplicationUtils.getResId("id",
				"easygame_about_text", getPackageName()));
		tv.setText(getResources().getString(
				ApplicationUtils.getResId("string", "easygame_detail_version",
						getPackageName())) + version);
	}

	@Override
	public void OnHeaderClick(View v, int option) {
		// Only header option 1 is handled, and it closes the screen; any other option is ignored.
		switch (option) {
		case 1:
			finish();
			break;
		}
	}

	/**
	 * Reads versionName from the PackageInfo of this app's own package; flags 0 asks for no
	 * optional fields.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
}
