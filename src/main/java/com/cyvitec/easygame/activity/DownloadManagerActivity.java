/*
 * Hosts two tabs, APP and DOWN, each running its own activity, and switches between them with a
 * pair of radio buttons. onCreate registers the header and both buttons as listeners, builds the
 * tabs in setupIntent, and then picks the starting tab from the boolean "update" extra. When that
 * extra is true it opens DOWN and checks the second button; otherwise it opens APP and checks the
 * first. Checking a button calls onCheckedChanged, which maps the button's view id back to a tab
 * tag.
 */
package com.cyvitec.easygame.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

public class DownloadManagerActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, HeaderView.OnHeaderClickListener {

	private TabHost titleTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ApplicationUtils.getResId("layout", "easygame_download_manager", getPackageName()));
		HeaderView headerView = (HeaderView) findViewById(ApplicationUtils.getResId("id", "easygame_download_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);
		RadioButton rb1 = (RadioButton) findViewById(ApplicationUtils.getResId("id", "easygame_radio_button_app", getPackageName()));
		rb1.setOnCheckedChangeListener(this);
		RadioButton rb2 = (RadioButton) findViewById(ApplicationUtils.getResId("id", "easygame_radio_button_down", getPackageName()));
		rb2.setOnCheckedChangeListener(this);

		// Must run before the tab selection below, because it assigns titleTabHost.
		setupIntent();

		boolean isUpdate = getIntent().getBooleanExtra("update", false);
		if (isUpdate) {
			titleTabHost.setCurrentTab(1);
			// Checking the button also fires onCheckedChanged, which selects the same tab again by
			// tag.
			rb2.setChecked(true);

		} else {
			titleTabHost.setCurrentTab(0);
			rb1.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupIntent() {

		Intent intentApp = new Intent(this, DownloadManagerTab1Activity.class);
		Intent intentDown = new Intent(this, DownloadManagerTab2Activity.class);

		titleTabHost = getTabHost();
		titleTabHost.addTab(buildTabSpec("APP", ApplicationUtils.getResId("string", "easygame_download_manager_app", getPackageName()), intentApp));
		titleTabHost.addTab(buildTabSpec("DOWN", ApplicationUtils.getResId("string", "easygame_download_manager_down", getPackageName()), intentDown));
	}

	/**
	 * The label comes from a string resource id, and the tag is what onCheckedChanged later passes
	 * to setCurrentTabByTag.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			final Intent content) {
		return titleTabHost.newTabSpec(tag).setIndicator(getString(resLabel))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being unchecked also reports a change; only the newly checked one switches
		// tabs.
		if (isChecked) {
			if (buttonView.getId() == ApplicationUtils.getResId("id", "easygame_radio_button_app", getPackageName())) {
				titleTabHost.setCurrentTabByTag("APP");
			} else if (buttonView.getId() == ApplicationUtils.getResId("id", "easygame_radio_button_down", getPackageName())) {
				titleTabHost.setCurrentTabByTag("DOWN");
			}
		}
	}

	@Override
	public void OnHeaderClick(View v, int option) {
		switch (option) {
		case 1:
			finish();
			break;
		}
	}
}
