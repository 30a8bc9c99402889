/*
 * Shows the user's personal center: login state, nickname, sex and avatar icons, points and
 * balance text, an unread message badge and the first of the user's activities, with buttons that
 * open related screens. onCreate binds views through MyApplication.getNewId lookups, wires the
 * click handlers and asks Plans for point plans. onResume rereads the stored online flag and user
 * name, refreshes the badge, switches the layout through showLoginScreen and starts the activity
 * and user-info fetches. Results come back on the handler, keyed by message code, which stores
 * values with UserPreferenceUtil and updates views. getPoints hands its result to the handler
 * through the shared user field followed by message 1.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvitec.easygame.pay.RechargeActivity;
import com.cyvitec.easygame.utils.Activites;
import com.cyvitec.easygame.utils.HandleMsgCallBack;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.Plans;
import com.cyvitec.easygame.utils.SysInfoUtil;
import com.cyvitec.easygame.utils.UserCenterUtil;
import com.cyvitec.easygame.utils.UserHead;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends Activity implements HeaderView.OnHeaderClickListener{
	private Context mContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private RelativeLayout rlLogin;
	private FrameLayout flLogout;
	private Button btnLogin;
	private TextView tvNickName,easygame_personal_userpoint;
	private ImageView ivSex,ivHead;
	private Gson gson;
	private RelativeLayout commentsLayout;
	private RelativeLayout msgLayout;
	private TextView tvPoint,msgView;
	private LoadingDialogUtil lDialog;
	private UserCenterUtil userUtil;
    private RelativeLayout easygame_myactivity_rl,easygame_myactivity_norl;
	private LinearLayout easygame_myactivity_ll;
    private TextView easygame_myactivity_title1,easygame_myactivity_validity1;
	private Button easygame_recharge_btn;
    private List<RewardIntegralPlan> list=new ArrayList<RewardIntegralPlan>();
	/**
	 * Copied from the "isonline" preference on each onResume; OnHeaderClick reads it to decide
	 * whether profile editing is allowed.
	 */
	private boolean isOnline = false;
	
	private List<com.privaria.easyplay.bean.rom.Activity> myactivity=new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	
	/**
	 * Written by the getPoints worker thread and read by handler case 1 after that thread sends
	 * message 1.
	 */
	private User user;
	/**
	 * Created on the thread that builds the activity, so every case runs there and may touch views
	 * directly.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//获取积分
			case 1:
				// Only a missing string resource is caught here; any other exception from the user
				// getters propagates.
				try {
					if(user!=null){
						String nick=user.getName();
						String sex=user.getSex();
						String age=String.valueOf(user.getAge());
						String mobile=user.getTel();
						String point=String.valueOf(user.getIntegralValue());
						String id=String.valueOf(user.getId());
						
						// Each user field is stored as a string so that showLoginScreen can
						// rebuild the header from preferences alone.
						UserPreferenceUtil.setStringPref(mContext, "nick", nick);
						UserPreferenceUtil.setStringPref(mContext, "sex", sex);
						UserPreferenceUtil.setStringPref(mContext, "mobile", mobile);
						UserPreferenceUtil.setStringPref(mContext, "age", age);
						UserPreferenceUtil.setStringPref(mContext, "point", point);
						UserPreferenceUtil.setStringPref(mContext, "id", id);
						tvPoint.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_point_header"))+point+getResources().getString(MyApplication.getNewId("string", "easygame_personal_point_end")));
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				onResume();
				break;
			case 4:
				// Parses the current badge text and adds one, e.g. "3" becomes "4"; this relies on
				// msgView holding the plain integer that onResume writes.
				msgView.setText(Integer.valueOf(msgView.getText().toString())+1+"");
				break;
			case 50:
				// Puts the stored "usermoney" value, or "0" if none is stored, into the
				// easygame_balancenow format string.
				String usermoney = String.format(getResources().getString(MyApplication.getNewId("string","easygame_balancenow")), UserPreferenceUtil.getStringPref(mContext, "usermoney", "0"));
				easygame_personal_userpoint.setText(usermoney);
				break;
			case 801:
				try {
					// This list is local to the case and is distinct from the myactivity field.
					List<com.privaria.easyplay.bean.rom.Activity> myactivity = (List<com.privaria.easyplay.bean.rom.Activity>) msg.obj;
					// Only the first activity is displayed; an empty list clears both texts and
					// shows the "no activity" layout instead.
					if (myactivity.size() > 0) {
						easygame_myactivity_norl.setVisibility(View.GONE);
						easygame_myactivity_rl.setVisibility(View.VISIBLE);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						com.privaria.easyplay.bean.rom.Activity activity1 = myactivity.get(0);
						String endtime1 = sdf.format(activity1.getEndTime());
						easygame_myactivity_validity1.setText(getResources().getString(MyApplication.getNewId("string", "easygame_myactivityendtime"))+endtime1);
						easygame_myactivity_title1.setText(getResources().getString(MyApplication.getNewId("string", "easygame_dkh1"))+activity1.getTitle()+getResources().getString(MyApplication.getNewId("string", "easygame_dkh2")));

					} else {
						easygame_myactivity_validity1.setText("");
						easygame_myactivity_title1.setText("");
						easygame_myactivity_norl.setVisibility(View.VISIBLE);
						easygame_myactivity_rl.setVisibility(View.GONE);
					}
				} catch (Exception e) {
                    e.printStackTrace();
				}
                 break;
			case 901:
				try{
					List<RewardIntegralPlan> mList = (List<RewardIntegralPlan>) msg.obj;
					// A null or empty list leaves any previously stored "pointsplan" JSON
					// unchanged.
					if(mList!=null&&mList.size()>0){
						String tempstr=gson.toJson(mList);
						UserPreferenceUtil.setStringPref(PersonalActivity.this,"pointsplan",tempstr);
					}


				}catch(Exception e){
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};
	
	public void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Assigned before the first MyApplication.getNewId call below.
		MyApplication.JAR_PACKAGE_NAME = getPackageName()+".R";
		setContentView(MyApplication.getNewId("layout", "easygame_personal_main"));
        mContext = this;
		HeaderView headerView = (HeaderView) findViewById(ApplicationUtils.getResId("id", "easygame_personal_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);
		
		sp= getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
	    ed=sp.edit();
		gson = new Gson();
		lDialog = new LoadingDialogUtil(this);
		userUtil = new UserCenterUtil(this);
		
		rlLogin = (RelativeLayout)findViewById(MyApplication.getNewId("id", "easygame_personal_logininfor"));
		flLogout = (FrameLayout)findViewById(MyApplication.getNewId("id", "easygame_personal_logoutinfor"));
		easygame_personal_userpoint = (TextView) findViewById(MyApplication.getNewId("id", "easygame_personal_userpoint"));
		tvNickName = (TextView)findViewById(MyApplication.getNewId("id", "easygame_personal_nick"));
		tvPoint = (TextView)findViewById(MyApplication.getNewId("id", "easygame_personal_point"));
		ivSex = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_personal_usersex"));
		ivHead = (ImageView)findViewById(MyApplication.getNewId("id", "easygame_personal_head"));
		easygame_myactivity_validity1 = (TextView) findViewById(MyApplication.getNewId("id", "easygame_myactivity_validity1"));
		easygame_myactivity_title1 = (TextView) findViewById(MyApplication.getNewId("id", "easygame_myactivity_title1"));

		easygame_personal_userpoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EasyGame_Record_Activity.class);
				startActivity(intent);

			}
		});
		// Returning true consumes every touch event, and navigation happens only on ACTION_UP, so
		// a tap opens the points-plan screen once.
		tvPoint.setOnTouchListener(new View.OnTouchListener() {
			
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					Intent intent = new Intent(PersonalActivity.this,EasyGame_PointsPlan_Activity.class);
					startActivity(intent);
				}
				return true;
			}
		});
		btnLogin = (Button)findViewById(MyApplication.getNewId("id", "easygame_personal_btnlogin"));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,LoginActivity.class);
				// Request code 1 is the code onActivityResult checks to refresh the logged-in
				// layout.
				startActivityForResult(intent,1);
			}
		});

		easygame_myactivity_ll = (LinearLayout) findViewById(MyApplication.getNewId("id", "easygame_myactivity_ll"));
		easygame_myactivity_norl = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_myactivities_norl"));
		easygame_myactivity_rl = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_myactivities_rl"));
		easygame_myactivity_rl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				com.privaria.easyplay.bean.rom.Activity a=null;
				
				if (event.getAction() == MotionEvent.ACTION_UP&&myactivity!=null) {
					if(myactivity.size()>0){
					  a = myactivity.get(0);
					}
				}
				return true;
			}
		});
		Button easygame_myactivities = (Button) findViewById(MyApplication.getNewId("id", "easygame_my_activities"));
		easygame_myactivities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson1 = new Gson();
				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this, EasyGame_MyActivity_Activity.class);
				intent.putExtra("nodisplay",false);
				intent.setFlags(android.R.id.background);
				startActivity(intent);
			}
		});

		Button easygame_acqiureprize = (Button) findViewById(MyApplication.getNewId("id", "easygame_acqiureprize"));
		easygame_acqiureprize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this, Easygame_AcquirePrize_Activity.class);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});


		
		msgView = (TextView)findViewById(MyApplication.getNewId("id", "easygame_personal_msgcount"));
		msgLayout = (RelativeLayout)findViewById(MyApplication.getNewId("id", "easygame_personal_msglayout"));
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PersonalActivity.this,SysInfoActivity.class);
				startActivity(i);
			}
		});
		commentsLayout = (RelativeLayout)findViewById(MyApplication.getNewId("id", "easygame_personal_commentslayout"));
		commentsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PersonalActivity.this,EasyGame_UserComments_Activity.class);
				startActivity(i);
			}
		});
		easygame_recharge_btn = (Button) findViewById(MyApplication.getNewId("id", "easygame_recharge_btn"));
		// Disabled by showLoginScreen while logged out, so recharge is reachable only in the
		// logged-in layout.
		easygame_recharge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeActivity.startRechargeActivity(mContext);
			}
		});
		// The point plans are requested once per creation; handler case 901 expects a list of
		// RewardIntegralPlan in msg.obj.
		Plans plans=new Plans(mContext);
		plans.getPlans(handler);
	}
	@Override
	protected void onResume() {


		// Read on every resume so that a login or logout made on another screen is reflected here.
		isOnline = UserPreferenceUtil.getBooleanPref(this, "isonline", false);
		String userName = UserPreferenceUtil.getStringPref(this, "username", "");
		SysInfoUtil utils = new SysInfoUtil(mContext);
		int msgCount = utils.getUnreadSysInfo();
		msgView.setText(Integer.toString(msgCount));
		// A count of zero hides the badge instead of showing "0".
		if(msgCount!=0){
			msgView.setVisibility(View.VISIBLE);
		}else{
			msgView.setVisibility(View.GONE);
		}
		showLoginScreen(isOnline);
		
		Activites activites=new Activites(mContext);
		activites.getMyActivityByUserName(userName, handler,0,1);
		// Hands this screen's handler to HandleMsgCallBack on each resume.
		HandleMsgCallBack.setPersonActivityHandler(handler);
		getPoints(userName);
		
		// The base onResume is called only after all the refresh work above has been started.
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only request code 1 (the login screen) is handled; a result code of 1 shows the
		// logged-in layout and anything else shows the logged-out one.
		switch(requestCode)
		{
            case 1:
                if (resultCode == 1) {
                    showLoginScreen(true);
                } else {
                    showLoginScreen(false);
                }
            break;
        }
	}
	
	private void showLoginScreen(boolean isLogin) 
	{
		if (isLogin) {
			// The balance is requested first; handler case 50 reads the stored "usermoney" value
			// into the balance text.
			new UserCenterUtil(mContext).setUserMoney(handler);
			String nick, sex, point;
			// Integer.parseInt throws if the stored "head" value is not numeric; the default "0"
			// is passed to UserHead.getUserHeadsById.
			int head = Integer.parseInt(UserPreferenceUtil.getStringPref(this,
					"head", "0"));
			point = UserPreferenceUtil.getStringPref(this, "point", "0");
			sex = UserPreferenceUtil.getStringPref(this, "sex", "2");
			nick = UserPreferenceUtil.getStringPref(this, "nick", getResources().getString(MyApplication.getNewId("string", "easygame_nickno")));
			tvNickName.setText(nick);
			tvPoint.setText(getResources().getString(MyApplication.getNewId("string", "easygame_personal_point_header"))+point+getResources().getString(MyApplication.getNewId("string", "easygame_personal_point_end")));
			// With the default "2" no sex icon is drawn, "1" shows the boy icon, and any other
			// value shows the girl icon.
			if (sex.equals("2")) {
				ivSex.setBackgroundResource(0);
			}else if(sex.equals("1")){
				ivSex.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_personal_boy"));
			}else{
				ivSex.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_personal_girl"));
			}
			UserHead uh = new UserHead();
			ivHead.setImageResource(uh.getUserHeadsById(head));
			rlLogin.setVisibility(View.VISIBLE);
			flLogout.setVisibility(View.GONE);
			commentsLayout.setVisibility(View.VISIBLE);
			easygame_myactivity_ll.setVisibility(View.VISIBLE);
			easygame_recharge_btn.setEnabled(true);
			easygame_personal_userpoint.setEnabled(true);
		} else {
			rlLogin.setVisibility(View.GONE);
			flLogout.setVisibility(View.VISIBLE);
			commentsLayout.setVisibility(View.GONE);
			easygame_myactivity_ll.setVisibility(View.GONE);
			easygame_recharge_btn.setEnabled(false);
			easygame_personal_userpoint.setEnabled(false);
		}
	}
	/**
	 * 头部点击监听器
	 */
	public void OnHeaderClick(View v, int option) {
		// Option 4 opens profile editing only when the online flag from the last onResume is true,
		// otherwise it shows a login prompt; option 5 shares the invite text through the system.
		switch (option) {
		case 4:
			if(isOnline){
				Intent intent = new Intent(this,PersonalEditActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(this, MyApplication.getNewId("string", "easygame_personal_loginfirst"), Toast.LENGTH_SHORT).show();
			}
			break;
   		case 5:
   			//invite
 			MyApplication.shareBySystem(mContext, getResources().getString(MyApplication.getNewId("string", "easygame_share_invite")));
   			break;		
		default:
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press is consumed on ACTION_DOWN and acted on at ACTION_UP, so one press runs
		// goBack once; all other keys take the default dispatch.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			flag = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Opens the main activity before finishing, so leaving this screen always returns there and
	 * never to an earlier task entry.
	 */
	public void goBack() {
		MyApplication.gotoMainActivity(this);
		finish();
	}

	/**
	 * Runs the network lookup off the main thread; on any exception no message is sent, and the
	 * point text keeps the value last stored.
	 */
	void getPoints(final String name){
		new Thread() {
			public void run() {
				try {
					EasyPlayService eps= EasyPlayService.getEasyPlayService("YOUR_EASYPLAY_APP_ID");
					user = eps.getUserInfo(name);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}.start();

	}


}
