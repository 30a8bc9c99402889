package com.privaria.project.browser.ui.activities.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The browser's settings (menu "setting" of the start page).
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ApplicationUtils.getResId("layout", "browser_preferences_activity", this.getPackageName()));

		Preference homepagePref = findPreference("GeneralHomePage");
		homepagePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(PreferencesActivity.this, HomepagePreferenceActivity.class));
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 应用设置到浏览器
		MainActivity.INSTANCE.applyPreferences();
	}
}
