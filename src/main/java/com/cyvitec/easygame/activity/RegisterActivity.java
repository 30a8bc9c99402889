/*
 * Collects a user name and password, asks UserCenterUtil to register them, and then logs the new
 * account in through the same Handler. The Next button checks the input, hides the keyboard, shows
 * the loading dialog and starts registration. Every reply arrives in mHandler, which hides the
 * dialog, switches between the form layout (firstll) and the success layout (successrl), and shows
 * a toast. On a reply of 10 the credentials are saved to UserPreferenceUtil and a login call is
 * chained, and its reply of 20 or 21 sets the isonline flag. lDialog and userUtil are created at
 * the end of onCreate, so the buttons rely on onCreate having finished.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserPreferenceUtil;

public class RegisterActivity extends Activity {
	
	private EditText edtName;
	private EditText edtPass;
	
	private Button btnNext;
	private Button btnCancle;
	private Button btnSuccess;
	private Button btnMore;
	private TextView tvName;
	private LinearLayout firstll;
	private LinearLayout successrl;
	
	private LoadingDialogUtil lDialog;
	private UserCenterUtil userUtil;
	/**
	 * These are set from the text fields on each Next click and read later by mHandler, so the
	 * handler uses the values from the most recent attempt.
	 */
	private String userName = null;
	private String userPass = null;
	
	private int stringId = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyApplication.getNewId("layout", "easygame_register_first"));
        
        edtName = (EditText) findViewById(MyApplication.getNewId("id", "easygame_register_edtname"));
        edtPass = (EditText) findViewById(MyApplication.getNewId("id", "easygame_register_edtpass"));
        tvName = (TextView) findViewById(MyApplication.getNewId("id", "easygame_register_tvName"));
        firstll = (LinearLayout) findViewById(MyApplication.getNewId("id", "easygame_register_dialogll"));
        successrl = (LinearLayout) findViewById(MyApplication.getNewId("id", "easygame_register_dialogrl"));
        
        btnNext = (Button) findViewById(MyApplication.getNewId("id", "easygame_register_btnnext"));
        btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = edtName.getText().toString();
				userPass = edtPass.getText().toString();
				
				// Empty fields are checked before length, so a blank field shows the
				// easygame_login_empty toast rather than the too-short one.
				if (userName.equals("") || userPass.equals("")) {
					Toast.makeText(RegisterActivity.this, MyApplication.getNewId("string", "easygame_login_empty"), Toast.LENGTH_SHORT).show();
				}else {
					
					// Both values must be at least 6 characters. For example, a 5-character name
					// with a 10-character password is rejected here and nothing is sent.
					if (edtName.getText().toString().length() < 6 || edtPass.getText().toString().length() < 6) {
						Toast.makeText(RegisterActivity.this, MyApplication.getNewId("string", "easygame_registershort"), Toast.LENGTH_SHORT).show();
					} else {
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(edtPass.getWindowToken(), 0);
						
						lDialog.show(MyApplication.getNewId("string", "easygame_register_wait"));
						
						// The reply is delivered to mHandler, which hides this dialog before doing
						// anything else.
						userUtil.registerUser(userName, userPass, mHandler);
					}
				}
			}
		});
        
        btnCancle = (Button) findViewById(MyApplication.getNewId("id", "easygame_register_btncancle"));
        btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only clears both fields and leaves the screen open.
				edtName.setText("");
				edtPass.setText("");
			}
		});
        
        btnSuccess = (Button) findViewById(MyApplication.getNewId("id", "easygame_register_btnSuccess"));
        btnSuccess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btnMore = (Button) findViewById(MyApplication.getNewId("id", "easygame_register_btnMore"));
        btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, PersonalEditActivity.class);
				startActivity(intent);
				// Calling finish() after startActivity removes this screen, so going back from
				// PersonalEditActivity does not return here.
				finish();
			}
		});
        
        stringId = MyApplication.getNewId("string","easygame_login_wait");
        lDialog = new LoadingDialogUtil(RegisterActivity.this);
        userUtil = new UserCenterUtil(RegisterActivity.this);
    }
    
	/**
	 * The handler is created in a field initializer on the thread that builds the activity, so
	 * handleMessage runs there and can update views. It serves both the registration reply and the
	 * login reply, which are told apart by msg.what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			String strNote = null;
			// The dialog is hidden on every reply, including the login reply that follows a
			// successful registration, which reopens it below.
			if (lDialog != null) {
				lDialog.hide();
			}
			
			// On a reply of 10, the form is swapped for the success panel, the credentials are
			// stored, and login starts with this same handler, so a later 20 or 21 arrives here
			// too.
			if (msg.what == 10) {
				tvName.setText(userName);
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_register_success"));
				successrl.setVisibility(View.VISIBLE);
				firstll.setVisibility(View.GONE);
				
				UserPreferenceUtil.setStringPref(RegisterActivity.this, "username", userName);
				UserPreferenceUtil.setStringPref(RegisterActivity.this, "userpass", userPass);
				// The dialog is shown again because it was hidden at the top of this method; the
				// login reply hides it.
				lDialog.show(MyApplication.getNewId("string", "easygame_login_wait"));
				
				userUtil.userLogin(userName, userPass, mHandler);
				
			} else if (msg.what == 20) {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_login_success"));
				UserPreferenceUtil.setBooleanPref(RegisterActivity.this, "isonline", true);
				// Null is passed instead of a handler, so no reply to this request comes back
				// here.
				userUtil.getUserInfo(userName, null);
			} else if (msg.what == 21) {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_login_fail"));
				UserPreferenceUtil.setBooleanPref(RegisterActivity.this, "isonline", false);
			} else if (msg.what == 11) {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_register_userexist"));
				successrl.setVisibility(View.GONE);
				firstll.setVisibility(View.VISIBLE);
			} else if (msg.what == 13) {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_register_systemerror"));
				successrl.setVisibility(View.GONE);
				firstll.setVisibility(View.VISIBLE);
			} else if (msg.what == 12) {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_register_userlength"));
				successrl.setVisibility(View.GONE);
				firstll.setVisibility(View.VISIBLE);
			} else {
				strNote = getResources().getString(MyApplication.getNewId("string", "easygame_register_fail"));
				successrl.setVisibility(View.GONE);
				firstll.setVisibility(View.VISIBLE);
			}
			
			// A toast is shown for every reply, so after a 10 the user sees one toast for
			// registration and a second when login answers.
			Toast.makeText(RegisterActivity.this, strNote, Toast.LENGTH_SHORT).show();
		}
	};
}
