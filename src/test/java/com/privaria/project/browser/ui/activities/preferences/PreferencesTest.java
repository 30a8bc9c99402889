package com.privaria.project.browser.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.privaria.project.browser.R;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** The settings' home page entry opens the spinner screen, whose custom address is stored as GeneralHomePage. */
	@Test
	public void homePageTakesACustomAddress() {
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		prefs.getPreferenceScreen().onItemClick(null, null, indexOf(prefs, "GeneralHomePage"), 0);
		Intent started = shadowOf(prefs).getNextStartedActivity();
		assertEquals(HomepagePreferenceActivity.class.getName(), started.getComponent().getClassName());

		HomepagePreferenceActivity home = Robolectric.buildActivity(HomepagePreferenceActivity.class, started).setup().get();
		Spinner spinner = (Spinner) home.findViewById(R.id.browser_BaseSpinnerCustomPreferenceSpinner);
		EditText custom = (EditText) home.findViewById(R.id.browser_BaseSpinnerCustomPreferenceEditText);
		assertEquals("about:start", custom.getText().toString());
		spinner.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		custom.setText("http://home.example/");
		home.findViewById(R.id.browser_BaseSpinnerCustomPreferenceOk).performClick();
		assertEquals("http://home.example/", PreferenceManager.getDefaultSharedPreferences(home).getString("GeneralHomePage", null));
	}

	private static int indexOf(PreferencesActivity prefs, String key) {
		android.widget.ListAdapter adapter = prefs.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				return i;
			}
		}
		return -1;
	}
}
