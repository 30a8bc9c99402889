package com.privaria.project.browser.ui.activities.preferences;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * A preference chosen from a spinner, whose last entry lets the user type a custom value.
 */
public abstract class BaseSpinnerCustomPreferenceActivity extends BaseActivity
{
	protected EditText mCustomEditText;
	protected Spinner mSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String packageName = this.getPackageName();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout", "browser_base_spinner_custom_preference_activity", packageName));

		mCustomEditText = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_BaseSpinnerCustomPreferenceEditText", packageName));
		mSpinner = (Spinner) findViewById(ApplicationUtils.getResId("id", "browser_BaseSpinnerCustomPreferenceSpinner", packageName));

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, getSpinnerValuesArrayId(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setPromptId(getSpinnerPromptId());

		setSpinnerValueFromPreferences();

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				onSpinnerItemSelected(position);
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		Button okButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_BaseSpinnerCustomPreferenceOk", packageName));
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onOk();
				finish();
			}
		});

		Button cancelButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_BaseSpinnerCustomPreferenceCancel", packageName));
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	protected abstract int getSpinnerPromptId();

	protected abstract int getSpinnerValuesArrayId();

	protected abstract void setSpinnerValueFromPreferences();

	protected abstract void onSpinnerItemSelected(int position);

	protected abstract void onOk();
}
