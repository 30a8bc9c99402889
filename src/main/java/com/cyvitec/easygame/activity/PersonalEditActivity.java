/*
 * Shows the signed-in user's profile and lets the user edit the nickname, age, sex, mobile number,
 * password and avatar, or log out. onResume fills the labels from stored preferences, and each
 * row's touch or click opens a dialog that is built in code. Confirming a dialog sends a User that
 * carries the user name plus the one changed field through EasyPlayService, then writes the value
 * back to the same preference key and label. The avatar is picked in a popup grid, and the choice
 * lives in userPos until it is confirmed. Logout goes through UserCenterUtil and reports back on
 * the handler, which records the online flag and closes the screen.
 */
package com.cyvitec.easygame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.HeadImageAdapter;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserHead;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.CustomDialog;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

/**
 * Also acts as the header listener, so the header's back option can close the screen.
 */
public class PersonalEditActivity extends Activity implements HeaderView.OnHeaderClickListener {

	/**
	 * These labels are refilled from preferences in every onResume, so they show the stored values
	 * each time the screen appears.
	 */
	private TextView tvName, tvNick, tvAge, tvSex, tvMobile;
	private RelativeLayout rlNick, rlAge, rlSex, rlMobile;
	private LoadingDialogUtil lDialog;
	private ImageView ivHead;
	private Button btnPass;
	private Button btnLogout;
	/**
	 * These are loaded in onResume, not onCreate. Every dialog and the logout call read them,
	 * which relies on onResume having run before any touch.
	 */
	private String userName, userPass;
	/**
	 * Maps an avatar index to the image resource shown in ivHead.
	 */
	private UserHead uh;
	
	//head
	private PopupWindow popupHead;
	/**
	 * The popup's content view and grid are built once in initHeadPopup and reused every time the
	 * popup is shown.
	 */
	private View mView;
	private GridView gvHead;
	private HeadImageAdapter hiaHead;
	/**
	 * Index of the avatar chosen in the grid, kept as a string because the "head" preference
	 * stores it that way. onResume resets it from that preference, so a pick that was never
	 * confirmed with OK is dropped.
	 */
	private String userPos = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Resources are looked up by name through MyApplication.getNewId or
		// ApplicationUtils.getResId, not through generated R constants.
		setContentView(MyApplication.getNewId("layout", "easygame_personal_edit"));
		
		HeaderView headerView = (HeaderView)findViewById(ApplicationUtils.getResId("id", "easygame_personaledit_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);
		lDialog = new LoadingDialogUtil(PersonalEditActivity.this);
		uh = new UserHead();
		
		tvName = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_editname"));
		tvNick = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_editnick"));
		tvAge = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_editage"));
		tvSex = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_editsex"));
		tvMobile = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_editmobile"));
		ivHead = (ImageView) findViewById(MyApplication.getNewId("id", "easygame_personal_edithead"));

		rlNick = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_personal_editrlnick"));
		// Returning true consumes the whole gesture, so the row also receives ACTION_UP. The
		// highlight set on press is cleared on release, and only then does the nickname editor
		// (type 1) open.
		rlNick.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
					createModifyDialog(1);
				}
				return true;
			}
		});
		rlAge = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_personal_editrlage"));
		// Same press-highlight pattern; type 2 opens the numeric age editor.
		rlAge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
					createModifyDialog(2);
				}
				return true;
			}
		});
		rlSex = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_personal_editrlsex"));
		// Sex uses its own radio dialog, not the free-text type 3 editor.
		rlSex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
					createSexDialog();
				}
				return true;
			}
		});
		rlMobile = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_personal_editrlmobile"));
		// Type 4 opens the phone-number editor, which has a note line above the field.
		rlMobile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
					createModifyDialog(4);
				}
				return true;
			}
		});
		btnPass = (Button) findViewById(MyApplication.getNewId("id", "easygame_personal_editchangepass"));
		btnPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 5 is the three-field password change.
				createModifyDialog(5);
			}
		});
		
		//logout
		btnLogout = (Button) findViewById(MyApplication.getNewId("id", "easygame_personal_editlogout"));
		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserCenterUtil ucu = new UserCenterUtil(PersonalEditActivity.this);
				// The loading dialog stays up until the handler receives the logout result and
				// hides it.
				lDialog.show(MyApplication.getNewId("string", "easygame_logout_wait"));
				ucu.userLogout(userName, handler);
			}
		});
		
		// Tapping the avatar toggles the popup and opens it beneath the image.
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
		
		// The popup must exist before the avatar is tapped, because showPopup does nothing while
		// popupHead is null.
		initHeadPopup();
		
	}

	/**
	 * Builds a two-choice radio dialog preselected from the stored sex: "1" checks boy and any
	 * other value checks girl. A missing preference defaults to "1" here, while onResume uses "2".
	 */
	private void createSexDialog(){
		String sex = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "sex", "1");
		LinearLayout ll = new LinearLayout(this);
		RadioGroup rg = new RadioGroup(this);
		RadioButton rbBoy = new RadioButton(this);
		rbBoy.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_boy")));
		rbBoy.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_white"))); 
		rg.addView(rbBoy);
		// Only rbGirl has to be final, because the OK handler reads only its state. The group
		// allows one checked button, so unchecked girl means boy.
		final RadioButton rbGirl = new RadioButton(this);
		rbGirl.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_girl")));
		rbGirl.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_white"))); 
		rg.addView(rbGirl);
		ll.addView(rg);
		if(sex.equals("1")){
			rbBoy.setChecked(true);
		} else {
			rbGirl.setChecked(true);
		}
		String strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editsex"));
		CustomDialog.Builder cb = new CustomDialog.Builder(this);
		cb.setTitle(strTitle).setContentView(ll).setPositiveButton(getResources().getString(MyApplication.getNewId("string", "easygame_ok")), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The label changes before updateUserInfo runs, and its return
								// value is not checked. An exception skips the preference write
								// and the toast, but the label has already changed by then.
								try {
									EasyPlayService eps = EasyPlayService.getEasyPlayService(Common.channelID);
									User user = new User();
									user.setUserName(userName);
									String sSex;
									// Girl is sent and stored as "0" and boy as "1", the same
									// values onResume decodes.
									if(rbGirl.isChecked()){
										sSex = "0";
										user.setSex(sSex);
										tvSex.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_girl")));
									} else {
										sSex = "1";
										user.setSex(sSex);
										tvSex.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_boy")));
									}
									eps.updateUserInfo(user);
									UserPreferenceUtil.setStringPref(PersonalEditActivity.this, "sex", sSex);
									Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editsuccess"), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(getResources().getString(MyApplication.getNewId("string", "easygame_cancle")), new DialogInterface.OnClickListener() {

					// Cancel only closes the dialog; nothing is sent or stored.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog dialog = cb.create();
		dialog.show();
	}
	
	/**
	 * Builds one editor dialog for the field chosen by type: 1 nickname, 2 age, 3 free-text sex, 4
	 * mobile, 5 password. Any other value falls back to a blank nickname editor. The switch sets
	 * the title, input type, prefill and extra labels, and a shared OK handler validates and
	 * submits the entry.
	 */
	protected void createModifyDialog(final int type) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// et is the main field for every type. etPass and editText are added to the layout only
		// for type 5, as the old password and the first entry of the new one.
		final EditText et = new EditText(this);
		final EditText etPass= new EditText(this);
		//for alter password
		final EditText editText = new EditText(this);
		et.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_search_bg"));
		etPass.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_search_bg"));
		editText.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_search_bg"));
		String strType, strTitle, strHint;
		switch(type){
		case 1:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editnick"));
			strHint = tvNick.getText().toString();
			// When the label still shows the no-data placeholder, the field starts empty instead
			// of prefilled with that text.
			if(strHint.equals(getResources().getString(MyApplication.getNewId("string", "easygame_personal_nodata")))){
				strHint = "";
			}
			strType = "nick";
			et.setInputType(InputType.TYPE_CLASS_TEXT);
			et.setText(strHint);
			break;
		case 2:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editage"));
			strHint = tvAge.getText().toString();
			if(strHint.equals(getResources().getString(MyApplication.getNewId("string", "easygame_personal_nodata")))){
				strHint = "";
			}
			strType = "age";
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The filter allows at most three digits, so the later length check of under 13 never
			// rejects an age, although an empty field is still possible.
			et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
			et.setText(strHint);
			break;
		case 3:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editsex"));
			strHint = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editsex_input"));
			strType = "sex";
			et.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editmobile"));
			strHint = tvMobile.getText().toString();
			if(strHint.equals(getResources().getString(MyApplication.getNewId("string", "easygame_personal_nodata")))){
				strHint = "";
			}
			strType = "mobile";
			et.setInputType(InputType.TYPE_CLASS_PHONE);
			et.setText(strHint);
			// The note is added to ll before et, so it appears above the phone field.
			TextView tv = new TextView(this);
			tv.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_editmobile_note")));
			tv.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_gray_light")));
			ll.addView(tv);
			break;
		case 5:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editpass"));
			strHint = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editpass_input"));
			strType = "userpass";
			// Both password fields mask their input, and the same flags are set on editText below.
			etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			TextView tv1 = new TextView(this);
			tv1.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_editpass_old")));
			tv1.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_gray_light")));
			ll.addView(tv1);
			ll.addView(etPass);
			TextView tv3 = new TextView(this);
			tv3.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_editpass_input")));
			tv3.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_gray_light")));
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ll.addView(tv3);
			ll.addView(editText);
			TextView tv2 = new TextView(this);
			tv2.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_editpass_input1")));
			tv2.setTextColor(getResources().getColor(MyApplication.getNewId("color", "easygame_gray_light")));
			// tv2 labels et, which is appended after the switch, so et is the bottom field: the
			// confirmation entry.
			ll.addView(tv2);
			break;
		default:
			strTitle = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editnick"));
			strHint = getResources().getString(MyApplication.getNewId("string", "easygame_personal_editnick_input"));
			strType = "nick";
			et.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		// Copied into a final local so the anonymous OK listener can use it as the preference key.
		final String strTypeExt = strType;
		// Added last, so any labels or fields a case put into ll appear above the main field.
		ll.addView(et);
		CustomDialog.Builder cb = new CustomDialog.Builder(this);
		cb.setTitle(strTitle).setContentView(ll).setPositiveButton(getResources().getString(MyApplication.getNewId("string", "easygame_ok")), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							try {
								EasyPlayService eps = EasyPlayService.getEasyPlayService(Common.channelID);
								// A null service is reported as a network error, and nothing is
								// validated or saved.
								if (eps == null) {
									Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_internet_wrong"), Toast.LENGTH_SHORT).show();
								} else {
									if(type == 5){
										// The old password entry is compared with the stored copy,
										// which defaults to "empty" when none is saved. A mismatch
										// stops here with the wrong-password toast.
										String oldpass = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "userpass", "empty");
										if(oldpass.equals(etPass.getText().toString())){
											// The two new-password entries, editText and et, must
											// match exactly.
											if(!editText.getText().toString().equals(et.getText().toString())){
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editpass_input2"), Toast.LENGTH_SHORT).show();
											} else {
												String newpass = et.getText().toString();
												// Accepted length is 6 to 12 characters; for
												// example, 5 is too short and 13 too long. Once the
												// length is at least 6, the isEmpty check below
												// always passes.
												if(newpass.length() < 6){
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_registershort"), Toast.LENGTH_SHORT).show();
												} else if(et.getText().toString().length() < 13){
													if(!TextUtils.isEmpty(newpass)){
														// The server receives the old password loaded in
														// onResume. Only a return of 1 counts as success,
														// and only then is the new password stored locally.
														int ret = eps.modifyUserPwd(userName, userPass, newpass);
														if(ret==1){
															Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editsuccess"), Toast.LENGTH_SHORT).show();
															UserPreferenceUtil.setStringPref(PersonalEditActivity.this, "userpass", newpass);
														} else {
															Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_internet_wrong"), Toast.LENGTH_SHORT).show();
														}
													}else{
														Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong"), Toast.LENGTH_SHORT).show();
												}
											}
										} else {
											Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editpass_wrong"), Toast.LENGTH_SHORT).show();
										}
									} else {
										// The other types send a User that holds the user name and
										// the single edited field.
										User user = new User();
										user.setUserName(userName);
										if(type == 1){
											// A nickname may be 1 to 9 characters. An empty or
											// longer entry returns early with a toast, and nothing
											// is sent.
											if(et.getText().toString().length() < 10){
												if(!TextUtils.isEmpty(et.getText().toString())){
													user.setName(et.getText().toString());
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													return;
												}
											} else {
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong_9"), Toast.LENGTH_SHORT).show();
												return;
											}
										} else if(type == 2){
											// If Integer.parseInt throws, the outer catch only
											// prints the trace and no toast appears.
											if(et.getText().toString().length() < 13){
												if(!TextUtils.isEmpty(et.getText().toString())){
													user.setAge(Integer.parseInt(et.getText().toString()));
													// The age label changes before updateUserInfo runs,
													// so it shows the new value even when the server
													// answers 102.
													tvAge.setText(et.getText().toString());
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													return;
												}
											} else {
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong"), Toast.LENGTH_SHORT).show();
												return;
											}
										} else if(type == 3){
											if(et.getText().toString().length() < 13){
												if(!TextUtils.isEmpty(et.getText().toString())){
													user.setSex(et.getText().toString());
													tvSex.setText(et.getText().toString());
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													return;
												}
											} else {
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong"), Toast.LENGTH_SHORT).show();
												return;
											}
										} else if(type == 4){
											// A mobile number may be up to 12 characters, and its
											// label also updates before the request is sent.
											if(et.getText().toString().length() < 13){
												if(!TextUtils.isEmpty(et.getText().toString())){
													user.setTel(et.getText().toString());
													tvMobile.setText(et.getText().toString());	
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													return;
												}
											} else {
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong"), Toast.LENGTH_SHORT).show();
												return;
											}
										} else if(type == 5){
											String newpass = et.getText().toString();
											if(et.getText().toString().length() < 13){
												if(!TextUtils.isEmpty(newpass)){
													user.setUserPwd(newpass);
												} else {
													Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_passempty"), Toast.LENGTH_SHORT).show();
													return;
												}
											} else {
												Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_edit_toolong"), Toast.LENGTH_SHORT).show();
												return;
											}
										}
										// A result of 102 shows the editnick_in message and opens
										// a fresh nickname dialog. Any other result is treated as
										// success.
										if(eps.updateUserInfo(user)==102){
											Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editnick_in"), Toast.LENGTH_SHORT).show();
											createModifyDialog(1);
										} else {
											if(type == 1){
												// Only the nickname label waits for the server
												// result; the age, sex and mobile labels were set
												// above.
												tvNick.setText(et.getText().toString());
											}
											// Stores the entry under the type's key (nick, age,
											// sex or mobile), the same keys onResume reads back.
											UserPreferenceUtil.setStringPref(PersonalEditActivity.this, strTypeExt, et.getText().toString());
											Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editsuccess"), Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (Exception e) {
								// Any exception, including a failed parse or service call, is only
								// logged, and the user sees no error.
								e.printStackTrace();
							}
						}
					}).setNegativeButton(getResources().getString(MyApplication.getNewId("string", "easygame_cancle")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog dialog = cb.create();
		dialog.show();
	}

	/**
	 * Runs every time the screen returns. It reloads the credentials and profile fields from
	 * preferences and replaces a missing value or the literal string "null" with the no-data text.
	 * Sex "2", which is also the default, means unset, "1" means boy and any other value means
	 * girl. The avatar index is parsed from the "head" preference and resolved through UserHead.
	 */
	@Override
	protected void onResume() {
		String noData = getResources().getString(MyApplication.getNewId("string", "easygame_personal_nodata"));
		userName = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "username", noData);
		userPass = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "userpass", noData);
		String nick = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "nick", noData);
		String age = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "age", noData);
		String mobile = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "mobile", noData);
		String sex = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "sex", "2");
		userPos = UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "head", "0");
		if(nick.equals("null")){nick = noData;}
		if(age.equals("null")){age = noData;}
		if(mobile.equals("null")){mobile = noData;}
		if(sex.equals("2")){
			tvSex.setText(noData);
		} else if (sex.equals("1")) {
			tvSex.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_boy")));
		} else {
			tvSex.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_girl")));
		}
		tvName.setText(userName);
		tvNick.setText(nick);
		tvAge.setText(age);
		tvMobile.setText(mobile);
		ivHead.setImageResource(uh.getUserHeadsById(Integer.parseInt(userPos)));
		super.onResume();
	}

	/**
	 * This handler is passed to userLogout. A message with what 30 marks the user offline, and any
	 * other code keeps the online flag true. In both cases the loading dialog is hidden, a result
	 * toast is shown and the activity finishes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			lDialog.hide();
			String strBack;
			if (msg.what == 30) {
				UserPreferenceUtil.setBooleanPref(PersonalEditActivity.this, "isonline", false);
				strBack = getResources().getString(MyApplication.getNewId("string", "easygame_logout_success"));
			} else {
				UserPreferenceUtil.setBooleanPref(PersonalEditActivity.this, "isonline", true);
				strBack = getResources().getString(MyApplication.getNewId("string", "easygame_logout_fail"));
			}
			Toast.makeText(PersonalEditActivity.this, strBack, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Option 1 from the header closes the screen; other options are ignored.
	 */
	@Override
	public void OnHeaderClick(View v, int option) {
		switch(option){
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Inflates the avatar picker once. The grid adapter starts on the stored avatar index, taps on
	 * grid cells only move the highlight and userPos, and OK sends the choice. Both buttons end by
	 * calling showPopup, which dismisses the popup because it is showing.
	 */
	@SuppressLint("InlinedApi")
	public void initHeadPopup() {
		mView = getLayoutInflater().inflate(ApplicationUtils.getResId("layout", "easygame_changehead", getPackageName()), null);
		gvHead = (GridView) mView.findViewById(ApplicationUtils.getResId("id", "easygame_gvHead", getPackageName()));
		// Parses the stored head value as an int; the default "0" selects the first avatar.
		int cp = Integer.parseInt(UserPreferenceUtil.getStringPref(PersonalEditActivity.this, "head", "0"));
        hiaHead = new HeadImageAdapter(this, cp);
        gvHead.setAdapter(hiaHead);
        gvHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Nothing is sent here; the choice takes effect only when OK is pressed.
				userPos = position+"";
				hiaHead.setItemId(position);
				hiaHead.notifyDataSetChanged();
			}
		});
        
        Button btnCancel = (Button) mView.findViewById(ApplicationUtils.getResId("id", "easygame_head_cancel_btn", getPackageName()));
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
        
        Button btnOk = (Button) mView.findViewById(ApplicationUtils.getResId("id", "easygame_head_ok_btn", getPackageName()));
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(Common.channelID);
					if (eps == null) {
						Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_internet_wrong"), Toast.LENGTH_SHORT).show();
					} else {
						User user = new User();
						user.setUserName(userName);
						// The avatar is sent as its grid position in string form.
						user.setHeadPic(userPos+"");
						// The result of updateUserInfo is not checked, so the preference and image
						// update whenever no exception occurs.
						eps.updateUserInfo(user);
						UserPreferenceUtil.setStringPref(PersonalEditActivity.this, "head", userPos+"");
						ivHead.setImageResource(uh.getUserHeadsById(Integer.parseInt(userPos)));
						Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_personal_editsuccess"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PersonalEditActivity.this, MyApplication.getNewId("string", "easygame_internet_wrong"), Toast.LENGTH_SHORT).show();
				}
				// Runs after both success and failure, so the popup always closes.
				showPopup(v);
			}
		});
        
        // The popup spans the full width and is only as tall as the grid and buttons need.
        popupHead = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupHead.setFocusable(true);
        popupHead.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key dismiss the popup
        // on older platform versions; being focusable lets the popup receive the back key.
        popupHead.setBackgroundDrawable(new BitmapDrawable());
        popupHead.update();
	}
	
	/**
	 * Toggles the popup: it is dismissed when shown and otherwise anchored below v. A call before
	 * initHeadPopup does nothing.
	 */
	private void showPopup(View v) {
		if(popupHead != null){
			if(popupHead.isShowing()){popupHead.dismiss();}else{popupHead.showAsDropDown(v);}
		}
	}
}
