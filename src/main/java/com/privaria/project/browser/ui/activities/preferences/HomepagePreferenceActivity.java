/*
 * Lets the user pick the browser homepage from a spinner of three choices: about:start, a blank
 * page, or a custom URL typed in a text field. The choice is stored under the GeneralHomePage
 * preference. setSpinnerValueFromPreferences maps the stored value back to a spinner position,
 * onSpinnerItemSelected keeps the field in step with the selection, and onOk saves whatever the
 * field holds.
 */
package com.privaria.project.browser.ui.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.privaria.project.browser.utils.ApplicationUtils;

public class HomepagePreferenceActivity extends BaseSpinnerCustomPreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getSpinnerPromptId()
	{
		return ApplicationUtils.getResId("string", "browser_HomepagePreferenceActivity_Prompt", this.getPackageName());
	}

	@Override
	protected int getSpinnerValuesArrayId()
	{
		return ApplicationUtils.getResId("array", "browser_HomepageValues", this.getPackageName());
	}

	@Override
	protected void onOk()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("GeneralHomePage", mCustomEditText.getText().toString());
		editor.commit();
	}

	@Override
	protected void onSpinnerItemSelected(int position)
	{
		switch (position)
		{
		case 0:
			mCustomEditText.setEnabled(false);
			mCustomEditText.setText("about:start");
			break;
		case 1:
			mCustomEditText.setEnabled(false);
			mCustomEditText.setText("about:blank");
			break;
		case 2:
			mCustomEditText.setEnabled(true);
			// Blanks the field only if it still holds a preset, so a custom URL typed earlier
			// survives switching back to this option.
			if (mCustomEditText.getText().toString().equals("about:start") || mCustomEditText.getText().toString().equals("about:blank"))
			{
				mCustomEditText.setText(null);
			}
			break;
		// Any other position falls back to the about:start choice.
		default:
			mCustomEditText.setEnabled(false);
			mCustomEditText.setText("about:start");
			break;
		}
	}

	@Override
	protected void setSpinnerValueFromPreferences()
	{
		// An unset preference counts as about:start, and any value other than the two presets
		// selects the custom option and enables editing.
		String currentHomepage = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralHomePage", "about:start");
		if (currentHomepage.equals("about:start"))
		{
			mSpinner.setSelection(0);
			mCustomEditText.setEnabled(false);
			mCustomEditText.setText("about:start");
		}
		else if (currentHomepage.equals("about:blank"))
		{
			mSpinner.setSelection(1);
			mCustomEditText.setEnabled(false);
			mCustomEditText.setText("about:blank");
		}
		else
		{
			mSpinner.setSelection(2);
			mCustomEditText.setEnabled(true);
			mCustomEditText.setText(currentHomepage);
		}
	}
}
