/*
 * Collects a user name and password, prefilled from saved preferences, and submits them through
 * UserCenterUtil, which reports back by sending message codes to handler. handler hides the
 * loading dialog on every message and then reacts to the code. On login success it saves the
 * credentials, marks the user online, sets result 1 and fetches user info and the buy list. On
 * registration success it logs in again with the same credentials. The register button hands over
 * to RegisterActivity and closes this screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserPreferenceUtil;

public class LoginActivity extends Activity {
	private Button btnLogin, btnNormalReg;
	private Context context;
	private LoadingDialogUtil lDialog;
	private UserCenterUtil userUtil;
	private EditText edtName, edtPass;
	private String userName, userPass;
	private int stringId = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_login_main"));
		context = this;
		edtName = (EditText) findViewById(MyApplication.getNewId("id", "easygame_login_edtName"));
		edtPass = (EditText) findViewById(MyApplication.getNewId("id", "easygame_login_edtPass"));

		userName = UserPreferenceUtil.getStringPref(this, "username", "");
		// The password is only restored when a saved name exists; an empty saved name leaves both
		// fields blank.
		if (!userName.equals("")) {
			userPass = UserPreferenceUtil.getStringPref(this, "userpass", "");
			edtName.setText(userName);
			edtPass.setText(userPass);
		}

		btnNormalReg = (Button) findViewById(MyApplication.getNewId("id", "easygame_login_btnnormalreg"));
		btnNormalReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				intent.putExtra("quickreg", false);
				startActivity(intent);
				// Finishing here removes the login screen, so leaving the registration screen does
				// not return to it.
				finish();
			}
		});

		btnLogin = (Button) findViewById(MyApplication.getNewId("id", "easygame_login_btnLogin"));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both fields must be non-empty; otherwise only a toast is shown and no request is
				// made.
				if (edtName.getText().toString().length() != 0&& edtPass.getText().toString().length() != 0) {
					userName = edtName.getText().toString();
					userPass = edtPass.getText().toString();
					lDialog.show(stringId);
					// The same handler receives the outcome, so the dialog shown here is hidden
					// there.
					userUtil.userLogin(userName, userPass, handler);
				} else
					Toast.makeText(LoginActivity.this, MyApplication.getNewId("string", "easygame_login_empty"), Toast.LENGTH_SHORT).show();
			}
		});

		// These are assigned after the click listeners are attached, which works only because no
		// click can arrive before onCreate returns; keep them inside onCreate.
		stringId = MyApplication.getNewId("string", "easygame_login_wait");
		lDialog = new LoadingDialogUtil(this);
		userUtil = new UserCenterUtil(this);
	}
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden first so every outcome, including unknown codes, closes the dialog.
			lDialog.hide();
			String strNote;
			switch (msg.what) {
			// Codes 0 and 1 both just close the activity.
			case 0:
			case 1:
				finish();
				break;
			// 登录成功
			case 20:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_login_success"));
				UserPreferenceUtil.setStringPref(LoginActivity.this, "username",
						userName);
				UserPreferenceUtil.setStringPref(LoginActivity.this, "userpass",
						userPass);
				UserPreferenceUtil.setBooleanPref(LoginActivity.this, "isonline", true);
				// A caller that started this activity for a result sees code 1 after a successful
				// login.
				setResult(1);
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				// Passes this handler again, so the user-info reply is handled by this same
				// switch.
				userUtil.getUserInfo(edtName.getText().toString(), handler);
				userUtil.setUserBuyList();
				break;
			// 登陆失败
			case 21:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_login_fail"));
				UserPreferenceUtil.setBooleanPref(LoginActivity.this, "isonline", false);
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				break;
			// 注册成功
			case 10:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_register_success"));
				UserPreferenceUtil.setStringPref(LoginActivity.this, "username",
						userName);
				UserPreferenceUtil.setStringPref(LoginActivity.this, "userpass",
						userPass);
				// Logs in right after registering, so a later login-success or login-failure
				// message decides the online state.
				userUtil.userLogin(userName, userPass, handler);
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				break;
			// 用户名长度不合法
			case 12:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_register_userlength"));
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				break;
			// 系统错误
			case 13:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_register_systemerror"));
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				break;
			// Shows the easygame_internet_wrong string through the application context.
			case 40:
				Toast.makeText(getApplicationContext(),
						getResources().getString(MyApplication.getNewId("string", "easygame_internet_wrong")),
						Toast.LENGTH_SHORT).show();
				break;
			// Any other code shows the generic registration-failure text.
			default:
				strNote = LoginActivity.this.getResources().getString(
						MyApplication.getNewId("string", "easygame_register_fail"));
				Toast.makeText(LoginActivity.this, strNote, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
