/*
 * Shows the signed-in user's profile (id, nickname, sex, email and mobile number) from the
 * "personalCenter" shared preferences, and lets each field be edited in a small dialog. Each
 * dialog checks its input on the main thread. It then passes the value to personinfo_save or
 * personNumber_save, which post it to the user-center changeInfo.php endpoint in an AsyncTask. On
 * a "200.1" reply they update both the on-screen label and the stored preference. onCreate must
 * run initView before onResume calls initValue, because initValue writes into the views that
 * initView looks up.
 */
package com.privaria.project.gamecenter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.gamecenter.beans.User;
import com.privaria.project.gamecenter.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity that both displays and edits profile fields. It is the click listener for every
 * tappable row and button, and onClick tells them apart by comparing view ids.
 */
public class PersonalInfoEditActivity extends BaseActivity implements OnClickListener {

	/**
	 * Tappable rows that open the nickname, sex, email and phone edit dialogs.
	 */
	private RelativeLayout rl_usercenter_personal_editnick;
	private RelativeLayout rl_usercenter_personal_editsex;
	private RelativeLayout rl_usercenter_personal_editemail;
	private RelativeLayout rl_usercenter_personal_editphone;
	private Button usercenter_personal_editchangepass;
	private Button btn_logout;
	/**
	 * Header labels for the user id and nickname. The nickname label is also clickable and opens
	 * the nickname dialog.
	 */
	private TextView tv_userid;
	private Button btn_editinfo_finish;
	private TextView tv_nickname;
	private ImageView usercenter_share;
	/**
	 * Value labels for the four editable fields. initValue fills them, and a save task rewrites
	 * one after the server accepts a change.
	 */
	private TextView tv_usercenter_personal_editnick;
	private TextView tv_usercenter_personal_editsex;
	private TextView tv_usercenter_personal_editemail;
	private TextView tv_usercenter_personal_editphone;
	/**
	 * Mobile number shown on screen. After initValue it may hold the browser_notWrite placeholder
	 * instead of a number, so the phone dialog compares against the stored preference, not this
	 * field.
	 */
	private String phoneNumber;	
	/**
	 * Preference file holding userid, nickname, sex ("0" or "1"), email, mobilenumber and pass.
	 * Every dialog and save task reads it, and successful saves write back to it.
	 */
	private SharedPreferences settings;
	/**
	 * The activity itself, kept so anonymous listeners and tasks can use it as a Context.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// settings must be assigned before initView, initValue or any dialog runs, since all of
		// them read from it.
		settings = this.getSharedPreferences("personalCenter", Context.MODE_PRIVATE);

		mContext = this;
		setContentView(ApplicationUtils.getResId("layout", "browser_personalinfo_edit", getPackageName()));
		// Only finds views and registers listeners. Values are filled later by onResume, so they
		// refresh each time the screen comes back to the foreground.
		initView();
	}
	
	//init Value
	private void initValue() {
		// When User.getUserStatus reports no login, the login screen is started and finish is
		// called. The statements after this if/else still run in both branches and fill the labels
		// from whatever is stored.
		if (User.getUserStatus(mContext,settings)) {
			// The empty-string prefix turns the stored value into display text; a missing userid
			// shows a blank header.
			tv_userid.setText(""+settings.getString("userid", ""));			
			String nickName=settings.getString("nickname", "");
			// An empty nickname shows a fixed placeholder text in the header instead of a blank.
			if (nickName!=null&&!"".equals(nickName)) {
				tv_nickname.setText(nickName);
			}else {
				tv_nickname.setText("未设置昵称");
			}
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			finish();
		}
		// Values are read again for the detail rows. Each empty or whitespace-only one is replaced
		// by the browser_notWrite string.
		String userid = settings.getString("userid", "");
		String nickname = settings.getString("nickname", "");
		String sex = settings.getString("sex", "");
		String email = settings.getString("email", "");
		phoneNumber = settings.getString("mobilenumber", "");

		if (userid==null||"".equals(userid.trim())) {
			userid=getString(ApplicationUtils.getResId("string", "browser_notWrite", getPackageName()));
		}
		if (nickname==null||"".equals(nickname.trim())) {
			nickname=getString(ApplicationUtils.getResId("string", "browser_notWrite", getPackageName()));
		}
		// Sex is stored as a code: "0" shows browser_boy and "1" shows browser_girl. Any other
		// value, including an empty one, shows browser_notWrite. For example, a stored "1"
		// displays the girl label.
		if ("0".equals(sex)) {
			sex = getString(ApplicationUtils.getResId("string", "browser_boy", getPackageName()));
		}
		else if ("1".equals(sex)) {
			sex = getString(ApplicationUtils.getResId("string", "browser_girl", getPackageName()));
		}
		else {
			sex = getString(ApplicationUtils.getResId("string", "browser_notWrite", getPackageName()));
		}		
		if (email==null||"".equals(email.trim())) {
			email = getString(ApplicationUtils.getResId("string", "browser_notWrite", getPackageName()));
		}
		if (phoneNumber==null||"".equals(phoneNumber.trim())) {
			phoneNumber=getString(ApplicationUtils.getResId("string", "browser_notWrite", getPackageName()));
		}
		tv_usercenter_personal_editnick.setText(nickname);
		tv_usercenter_personal_editsex.setText(sex);
		tv_usercenter_personal_editemail.setText(email);
		tv_usercenter_personal_editphone.setText(phoneNumber);
	}
	//init View
	private void initView(){
		
		// Views are looked up by resource name, and onClick matches clicks against the same names.
		tv_userid = (TextView)findViewById(ApplicationUtils.getResId("id", "browser_tv_userid", getPackageName()));
		tv_nickname = (TextView)findViewById(ApplicationUtils.getResId("id", "browser_tv_nickname", getPackageName()));
		btn_logout = (Button) findViewById(ApplicationUtils.getResId("id", "browser_btn_logout", getPackageName()));
		usercenter_share = (ImageView)findViewById(ApplicationUtils.getResId("id", "browser_usercenter_share", getPackageName()));
		btn_editinfo_finish =(Button) findViewById(ApplicationUtils.getResId("id", "browser_btn_editinfo_finish", getPackageName()));
		usercenter_personal_editchangepass = (Button) findViewById(ApplicationUtils.getResId("id", "browser_usercenter_personal_editchangepass", getPackageName()));
		rl_usercenter_personal_editnick = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editnick", getPackageName()));
		rl_usercenter_personal_editsex = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editsex", getPackageName()));
		rl_usercenter_personal_editemail = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editemail", getPackageName()));
		rl_usercenter_personal_editphone = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editphone", getPackageName()));
		tv_usercenter_personal_editnick = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_tv_usercenter_personal_editnick", getPackageName()));
		tv_usercenter_personal_editsex = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_tv_usercenter_personal_editsex", getPackageName()));
		tv_usercenter_personal_editemail = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_tv_usercenter_personal_editemail", getPackageName()));
		tv_usercenter_personal_editphone = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_tv_usercenter_personal_editphone", getPackageName()));
		
		// One listener, this activity, serves all nine clickable views.
		usercenter_personal_editchangepass.setOnClickListener(this);
		rl_usercenter_personal_editnick.setOnClickListener(this);
		rl_usercenter_personal_editsex.setOnClickListener(this);
		rl_usercenter_personal_editemail.setOnClickListener(this);
		rl_usercenter_personal_editphone.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		tv_nickname.setOnClickListener(this);
		btn_editinfo_finish.setOnClickListener(this);
		usercenter_share.setOnClickListener(this);
		
	}

	// Event Control
	public void onClick(View v) {
		// Ids are compared one by one in an if/else chain. getResId returns them at runtime, and a
		// Java switch needs compile-time constant cases.
		int rid = v.getId();
		if (rid == ApplicationUtils.getResId("id", "browser_usercenter_personal_editchangepass", getPackageName())) {
			showChangePassDialog();
		} else if (rid == ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editnick", getPackageName())) {
			showChageNickDialog();
		} else if (rid == ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editemail", getPackageName())) {
			showChageEmailDialog();
		} else if (rid == ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editsex", getPackageName())) {
			showChangeSexDialog();
		} else if (rid == ApplicationUtils.getResId("id", "browser_rl_usercenter_personal_editphone", getPackageName())) {
			showChagePhoneDialog();
		} else if(rid == ApplicationUtils.getResId( "id","browser_btn_logout", getPackageName())){			//logout
			// Logout order: the local status is cleared, MainActivity is started in a new task,
			// and Utils.userLogout is then called with the userid still read from settings.
			// Finally this screen closes.
			User.writeUserStatus(mContext,false, settings);
			Intent intent = new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			String uid = settings.getString("userid", "");				
			Utils.userLogout(settings.getString("userid", ""));
			finish();
		} else if(rid == ApplicationUtils.getResId( "id","browser_tv_nickname", getPackageName())){			//Click on the nickname set a nickname
			showChageNickDialog();			
		}else if(rid==ApplicationUtils.getResId("id", "browser_btn_editinfo_finish", getPackageName())){
			// Returns to MainActivity without saving anything, because each field is saved by its
			// own dialog.
			Intent intent = new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();		
		} else if(rid==ApplicationUtils.getResId("id", "browser_usercenter_share", getPackageName())){
			// Opens Utils.toShare with fixed share text and subject taken from string resources.
			Utils.toShare(mContext, mContext.getString(ApplicationUtils.getResId("string","browser_share_content_normal",getPackageName())),mContext.getString(ApplicationUtils.getResId("string","browser_text_shareSubject",getPackageName())));
		}
	}

	// change the password
	public void showChangePassDialog() {
		
		// The password editor is created in code and inserted into the shared browser_persondialog
		// layout, the same layout every edit dialog uses.
		final EditText et_pass = new EditText(this);
		final Dialog dlg = new Dialog(this,ApplicationUtils.getResId("style", "browser_dialog", mContext.getPackageName()));
		// The dialog is shown before its window content is set. The buttons and container are then
		// found through the window, so these lookups rely on setContentView having run first.
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(ApplicationUtils.getResId("layout", "browser_persondialog", getPackageName()));
		Button btn_ok = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_ok", getPackageName()));
		Button btn_cancel = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_cancel",getPackageName()));
		TextView title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		title.setText("修改密码");
		LinearLayout ll = (LinearLayout) window.findViewById(ApplicationUtils.getResId("id", "browser_persondialog_ll",getPackageName()));		
		
		// The second setInputType below replaces this one. Combining TYPE_CLASS_TEXT with the
		// password variation gives a masked text field.
		et_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		et_pass.setLayoutParams(params);
		et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Removes any children the layout already has, so the editor becomes the only input inside
		// the container.
		ll.removeAllViews();
		ll.addView(et_pass, 0);

		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before any checks, so rejected input means the user has to
				// open the dialog again.
				dlg.dismiss();
				// When theNetIsOK fails, only a network-error toast is shown and nothing is sent.
				if (Utils.theNetIsOK(mContext, true)) {
					
					// validatePass returns null for acceptable input, and otherwise a message that
					// is shown as a toast.
					String isLaw = Utils.validatePass(et_pass.getText().toString().trim());
					if (isLaw!=null){
						Toast.makeText(mContext, isLaw, Toast.LENGTH_SHORT).show();	
					}else{
						new AsyncTask<Context, Integer, Boolean>() {
							private ProgressDialog pd;
							@Override
							protected void onPreExecute() {
								// The progress dialog stays up while the update runs and is
								// dismissed in onPostExecute.
								if (pd==null) {
									pd=ProgressDialog.show(mContext,"提示", "正在修改...");
								}
							}
							
							@Override
							protected Boolean doInBackground(Context... params) {
								// The User is built from the stored userid and the current stored
								// password, and UpdatePwd receives the new password text. A return
								// code of 5 is the only success.
								User user = new User(settings.getString("userid", ""),settings.getString("pass", ""));
								int response = User.UpdatePwd(user, et_pass.getText().toString(), mContext);
								if (response==5) {
									return true;
								}else {
									return false;
								}
								
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (pd!=null&&pd.isShowing()) {
									pd.dismiss();
								}							
								if (result) {
									// On success the stored pass is replaced, so the next change
									// builds its User from the new password.
									Editor editor = settings.edit();									
									editor.putString("pass", et_pass.getText().toString());
									editor.commit();
									Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();	
								}else{
									Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();	
								}
								
							}

						}.execute(mContext);
					}
				}else{
					Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT).show();	
				}				
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	//change the nick
	public void showChageNickDialog(){
		
		// Nickname dialog, pre-filled with the stored nickname.
		final EditText et_nick = new EditText(this);
		final Dialog dlg = new Dialog(this,ApplicationUtils.getResId("style", "browser_dialog", mContext.getPackageName()));
		dlg.show();
		Window window = dlg.getWindow();
		
		window.setContentView(ApplicationUtils.getResId("layout", "browser_persondialog", getPackageName()));
		Button btn_ok = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_ok", getPackageName()));
		Button btn_cancel = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_cancel",getPackageName()));
		TextView title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		title.setText(ApplicationUtils.getResId("string","browser_changeNick", getPackageName()));
		LinearLayout ll = (LinearLayout) window.findViewById(ApplicationUtils.getResId("id", "browser_persondialog_ll",getPackageName()));
		
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		et_nick.setLayoutParams(params);
		et_nick.setText(settings.getString("nickname", ""));
		// Putting the selection at the text length places the cursor after the existing nickname.
		et_nick.setSelection(et_nick.length());
		ll.removeAllViews();
		ll.addView(et_nick, 0);
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dlg.dismiss();
				// A nickname that is empty or only whitespace is rejected with the
				// browser_NickNull message.
				if (et_nick.getText().toString()==null||"".equals(et_nick.getText().toString().trim())) {
					Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_NickNull",mContext.getPackageName()), Toast.LENGTH_SHORT).show();
				}else {
					// The limit counts characters of the untrimmed text: 15 characters are
					// accepted, while 16 or more show a toast and nothing is sent.
					if (et_nick.getText().length()>=16) {
						Toast.makeText(mContext, "昵称必须小于16个字符", Toast.LENGTH_SHORT).show();
					}else {
						// Choose code 1 tells the server and personinfo_save that the nickname is
						// changing; "nickname" is the preference written on success.
						personinfo_save(1, et_nick.getText().toString(),"nickname");	
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();				
			}
		});
	}
	
	//change the email
	public void showChageEmailDialog(){
		// Email dialog. Unlike the others, the editor is configured before the dialog exists.
		final EditText et_email = new EditText(this);
		et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		et_email.setLayoutParams(params);
		et_email.setText(settings.getString("email", ""));
		et_email.setSelection(et_email.length());
		final Dialog dlg = new Dialog(this,ApplicationUtils.getResId("style", "browser_dialog", mContext.getPackageName()));
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(ApplicationUtils.getResId("layout", "browser_persondialog", getPackageName()));
		Button btn_ok = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_ok", getPackageName()));
		Button btn_cancel = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_cancel",getPackageName()));
		TextView title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		title.setText(ApplicationUtils.getResId("string","browser_changeEmail", getPackageName()));
		LinearLayout ll = (LinearLayout) window.findViewById(ApplicationUtils.getResId("id", "browser_persondialog_ll",getPackageName()));
		
		ll.removeAllViews();
		ll.addView(et_email, 0);
		btn_ok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				// An empty or whitespace-only email is rejected with browser_emailNull before the
				// pattern runs.
				if (et_email.getText().toString()==null||"".equals(et_email.getText().toString().trim())) {
					Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_emailNull",mContext.getPackageName()), Toast.LENGTH_SHORT).show();
				}else {
					Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
					Matcher matcher = pattern.matcher(et_email.getText().toString());
					if (matcher.matches()) {
						// Choose code 2 selects the email field, and the preference key written on
						// success is "email".
						personinfo_save(2, et_email.getText().toString(),"email");	
					}else {
						Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_emailbad",mContext.getPackageName()), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				
			}
		});
	}
	
	//change the phone number
	public void showChagePhoneDialog() {
		// Phone dialog, pre-filled with the stored number.
		final EditText et_phone = new EditText(this);
		et_phone.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		et_phone.setLayoutParams(params);
		// This numeric input class replaces the type set above, so the keyboard shows numbers.
		et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_phone.setText(settings.getString("mobilenumber", ""));
		et_phone.setSelection(et_phone.length());
		
		// A white TextView with no text, placed above the number field.
		TextView tv_phone = new TextView(this);
		tv_phone.setTextColor(Color.WHITE);		
		et_phone.setLayoutParams(params);
		
		final Dialog dlg = new Dialog(this,ApplicationUtils.getResId("style", "browser_dialog", mContext.getPackageName()));
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(ApplicationUtils.getResId("layout", "browser_persondialog", getPackageName()));
		Button btn_ok = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_ok", getPackageName()));
		Button btn_cancel = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_cancel",getPackageName()));
		TextView title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		title.setText(ApplicationUtils.getResId("string","browser_changemobile", getPackageName()));
		title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		LinearLayout ll = (LinearLayout) window.findViewById(ApplicationUtils.getResId("id", "browser_persondialog_ll",getPackageName()));
		
		ll.removeAllViews();
		ll.addView(tv_phone);
		ll.addView(et_phone);
		btn_ok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				if (et_phone.getText().toString()==null||"".equals(et_phone.getText().toString().trim())) {
					Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_mobileNull",mContext.getPackageName()), Toast.LENGTH_LONG).show();
				}else {
					// Entering the same number that is already stored (compared after trimming) is
					// refused with browser_mobileNotModify, and no request is made.
					if (settings.getString("mobilenumber", "").equals(et_phone.getText().toString().trim())) {
						Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_mobileNotModify",mContext.getPackageName()), Toast.LENGTH_LONG).show();
					}else{
						// Accepts exactly 11 digits that start with 13x, 15x other than 154, or
						// 180 or 185–189. "13812345678" passes, "15412345678" fails because 4 is
						// excluded after 15, and "18112345678" fails because 181 is not listed.
						Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); // 验证手机号
						Matcher m = p.matcher(et_phone.getText().toString());
						if (m.matches()) {
							// Phone changes go through personNumber_save with choose code 5, not
							// through personinfo_save.
							personNumber_save(5,et_phone.getText().toString(),"mobilenumber");	
						}else {
							Toast.makeText(mContext, ApplicationUtils.getResId("string","browser_mobileBad",mContext.getPackageName()), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				
			}
		});	
	}
	
	//change sex
	public void showChangeSexDialog(){
		// Sex dialog, built in code as a RadioGroup with two buttons.
		RadioGroup rg = new RadioGroup(this);
		
		final RadioButton rb_Boy = new RadioButton(this);
		// Passing a resource id int to setText makes the button show that string resource.
		rb_Boy.setText(ApplicationUtils.getResId("string","browser_boy", getPackageName()));
		rg.addView(rb_Boy);

		RadioButton rb_girl = new RadioButton(this);
		rb_girl.setText(ApplicationUtils.getResId("string","browser_girl", getPackageName()));
		rg.addView(rb_girl);
		
		// A stored "0", or a missing key (which defaults to "0"), preselects boy; any other number
		// preselects girl. A stored value that is not a number makes parseInt throw
		// NumberFormatException.
		if (Integer.parseInt(settings.getString("sex", "0"))==0) {
			rg.check(rb_Boy.getId());
		}else{
			rg.check(rb_girl.getId());
		}

		final Dialog dlg = new Dialog(this,ApplicationUtils.getResId("style", "browser_dialog", mContext.getPackageName()));
		dlg.show();
		Window window = dlg.getWindow();
		
		window.setContentView(ApplicationUtils.getResId("layout", "browser_persondialog", getPackageName()));
		Button btn_ok = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_ok", getPackageName()));
		Button btn_cancel = (Button) window.findViewById(ApplicationUtils.getResId("id", "browser_btn_cancel",getPackageName()));
		TextView title = (TextView) window.findViewById(ApplicationUtils.getResId("id", "browser_dialog_title",getPackageName()));
		title.setText(ApplicationUtils.getResId("string","browser_changeSex", getPackageName()));
		LinearLayout ll = (LinearLayout) window.findViewById(ApplicationUtils.getResId("id", "browser_persondialog_ll",getPackageName()));
		
		ll.removeAllViews();
		ll.addView(rg, 0);

		btn_ok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				// Boy is saved as "0" and girl as "1", the same codes initValue decodes.
				if (rb_Boy.isChecked()) {
					personinfo_save(3,"0","sex");		
				}else{
					personinfo_save(3,"1","sex");		
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dlg.dismiss();
				
			}
		});
	}
	
	/**
	 * Sends one profile field to changeInfo.php. choose picks the server field and the label to
	 * refresh (1 nickname, 2 email, 3 sex, 5 phone), value is the new content, and key is the
	 * preference written on success.
	 */
	public void personinfo_save(final int choose,final String value,final String key){

		// Without a network, only the browser_netError toast appears; nothing is sent or stored.
		if (Utils.theNetIsOK(mContext, true)) {
			new AsyncTask<Context, Integer, Boolean>() {
				ProgressDialog pd ;			

				@Override
				protected void onPreExecute() {
					if (pd==null) {
						pd=ProgressDialog.show(mContext,"提示", "正在修改...");
					}
				}

				@Override
				protected Boolean doInBackground(Context... params) {
					// The form carries choose as decimal text, the new value as "info", and the
					// stored userid.
					ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
					data.add(new BasicNameValuePair("choose", "" + choose));
					data.add(new BasicNameValuePair("info", value));
					data.add(new BasicNameValuePair("userid", settings.getString("userid", "")));						
					// The host comes from the system property usercenter.host, with a fixed
					// default when the property is unset.
					String ss = Utils.getjsonStr("http://" + System.getProperty("usercenter.host", "203.0.113.10") + "/UserCenter/changeInfo.php", mContext, data);

					// Only a reply of exactly "200.1" counts as success, and any other text is
					// treated as failure. substring(0) returns the whole string.
					if (ss.substring(0).equals("200.1")) {
						return true;
					}else {
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {						
					if (result) {					
						// A nickname change updates both the detail row and the header label.
						if(choose==1){					
							tv_usercenter_personal_editnick.setText(value);	
							tv_nickname.setText(value);
						}else if (choose==3) {
							if (value=="0") {
								tv_usercenter_personal_editsex.setText(ApplicationUtils.getResId("string", "browser_boy",mContext.getPackageName()));
							}else {
								tv_usercenter_personal_editsex.setText(ApplicationUtils.getResId("string", "browser_girl",mContext.getPackageName()));
							}				
						} else if (choose==2) {
							tv_usercenter_personal_editemail.setText(value);
						} else if (choose==5) {
							tv_usercenter_personal_editphone.setText(value);	
						}						
						// The preference is written only after the server has accepted the change.
						// commit writes it synchronously.
						Editor editor = settings.edit();					
						editor.putString(key,value);
						editor.commit();
						Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_changeSucc", mContext.getPackageName()), Toast.LENGTH_SHORT).show();									
					} else {
						Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_changeFail", mContext.getPackageName()), Toast.LENGTH_SHORT).show();	
					}
					
					// The progress dialog is closed on both success and failure.
					if (pd!=null) {
						pd.cancel();
					}
				}

			}.execute(mContext);
		} else {
			Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_netError", getPackageName()), Toast.LENGTH_SHORT).show();
		}						
	}
		
	/**
	 * Phone variant of the save. If no number is stored yet, User.throwServerJoinActivity is
	 * called first and the task continues only when it returns 1. It then sends the same
	 * changeInfo post as personinfo_save.
	 */
	public void personNumber_save(final int choose,final String value,final String key){
		if (Utils.theNetIsOK(mContext, true)) {
			
			new AsyncTask<Context, Integer, Boolean>() {
				private ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					// Each execution creates a new task, so the progress dialog is shown without a
					// null check.
					pd=ProgressDialog.show(mContext,"提示", "正在修改...");
				}
				@Override
				protected Boolean doInBackground(Context... params) {
					int response;
					User user = new User();
					user.userId = settings.getString("userid", "");
					user.mobileNumber = value;					
					// "Stored" means the mobilenumber preference, not the on-screen label, which
					// may show the placeholder text.
					if (settings.getString("mobilenumber", "")==null||"".equals(settings.getString("mobilenumber", "").trim())) {
						response = User.throwServerJoinActivity(user,mContext.getString(ApplicationUtils.getResId("string","browser_JoinApp", mContext.getPackageName())), mContext);
					}else{
						// With a number already stored, the join step is skipped by setting
						// response to the success code directly.
						response=1;
					}
					if (response==1) {
						ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
						data.add(new BasicNameValuePair("choose", "" + choose));
						data.add(new BasicNameValuePair("info", value));
						data.add(new BasicNameValuePair("userid", settings.getString("userid", "")));					
						String ss = Utils.getjsonStr("http://" + System.getProperty("usercenter.host", "203.0.113.10") + "/UserCenter/changeInfo.php", mContext, data);
						// Success again requires the exact reply "200.1". A failed join step also
						// ends in false here.
						if (ss.substring(0).equals("200.1")) {
							return true;
						}
					}	
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (pd!=null&&pd.isShowing()) {
						pd.dismiss();
					}
					if (result) {
						// In the code shown, this method is only called with choose 5. The other
						// branches mirror personinfo_save, except that code 1 here updates only
						// the detail row and not the header.
						if(choose==1){					
							tv_usercenter_personal_editnick.setText(value);			
						}else if (choose==3) {
							if (value=="0") {
									tv_usercenter_personal_editsex.setText(ApplicationUtils.getResId("string", "browser_boy",mContext.getPackageName()));
							}else {
									tv_usercenter_personal_editsex.setText(ApplicationUtils.getResId("string", "browser_girl",mContext.getPackageName()));
							}								
						}		
						else if (choose==2) {
							tv_usercenter_personal_editemail.setText(value);
						} else if (choose==5) {
							tv_usercenter_personal_editphone.setText(value);	
						}
						
						// The toast appears before the preference is committed, which is the
						// reverse of personinfo_save. Both happen in the same callback on the main
						// thread.
						Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_changeSucc", mContext.getPackageName()), Toast.LENGTH_SHORT).show();
						Editor editor = settings.edit();
						editor.putString(key,value);
						editor.commit();														
					} else {
						Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_changeFail", mContext.getPackageName()), Toast.LENGTH_SHORT).show();	
					}
					if (pd!=null) {
						pd.cancel();
					}
					
				}

			}.execute(mContext);
		} else {
			Toast.makeText(mContext,ApplicationUtils.getResId("string", "browser_netError", getPackageName()), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initValue();		
	}
	
}
