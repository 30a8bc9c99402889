package com.privaria.project.browser.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * Adds (EXTRA_ID_BOOKMARK_ID -1) or edits a bookmark.
 */
public class EditBookmarkActivity extends BaseActivity {

	private EditText mTitleEditText;
	private EditText mUrlEditText;
	private long mRowId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_edit_bookmark_activity", packageName));

		mTitleEditText = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_TitleValue", packageName));
		mUrlEditText = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_UrlValue", packageName));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mRowId = extras.getLong("EXTRA_ID_BOOKMARK_ID", -1);
			mTitleEditText.setText(extras.getString("EXTRA_ID_BOOKMARK_TITLE"));
			mUrlEditText.setText(extras.getString("EXTRA_ID_BOOKMARK_URL"));
		}
		setTitle(ApplicationUtils.getResId("string", mRowId == -1 ? "browser_EditBookmarkActivity_TitleAdd" : "browser_EditBookmarkActivity_Title", packageName));

		Button okButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnOk", packageName));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookmarksProviderWrapper.setAsBookmark(getContentResolver(), mRowId,
						mTitleEditText.getText().toString(), mUrlEditText.getText().toString(), true);
				setResult(RESULT_OK);
				finish();
			}
		});

		Button cancelButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnCancel", packageName));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
