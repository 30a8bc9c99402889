/*
 * Shows a finished registration: the "name" extra fills two text views and the "pass" extra fills
 * a third. The layout comes from MyApplication.getNewId, while the views are looked up through
 * ApplicationUtils.getResId with this package's name. The More button moves on to
 * PersonalEditActivity and Cancel closes the screen; both finish this activity.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.utils.ApplicationUtils;

public class RegisterSuccessActivity extends Activity {
	
	private TextView tvUser;
	private TextView tvUser1;
	private TextView tvPass;
	private Button btnMore;
	private Button btnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_register_success"));
		
		String userName = getIntent().getStringExtra("name");
		String userPass = getIntent().getStringExtra("pass");
		tvUser = (TextView) findViewById(ApplicationUtils.getResId("id", "easygame_tvuser", getPackageName()));
		tvUser1 = (TextView) findViewById(ApplicationUtils.getResId("id", "easygame_tvuser_edit", getPackageName()));
		tvPass = (TextView) findViewById(ApplicationUtils.getResId("id", "easygame_tvpass_edit", getPackageName()));
		btnMore = (Button) findViewById(ApplicationUtils.getResId("id", "easygame_btnuser_more", getPackageName()));
		btnCancel = (Button) findViewById(ApplicationUtils.getResId("id", "easygame_btnuser_cancel", getPackageName()));
		
		tvUser.setText(userName);
		tvUser1.setText(userName);
		tvPass.setText(userPass);
		
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSuccessActivity.this, PersonalEditActivity.class);
				startActivity(intent);
				// Finishing here keeps this screen out of the back stack once PersonalEditActivity
				// opens.
				finish();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
