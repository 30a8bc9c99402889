/*
 * Shows the winners of one prize activity. onCreate reads the "activity_id" extra, binds the
 * views, asks Activites to fetch that activity with this screen's handler and shows a loading
 * dialog. The handler hides the dialog on every message; code 1000 shows a retry toast, and code
 * 804 stores the activity, sets up the action button by activity type, fills the list with its
 * prizes and shows the title and award deadline. The stored activity is shared with the button's
 * click listener, which uses it to pick the next screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.WinnerListAdapter;
import com.cyvitec.easygame.utils.Activites;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Prize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EasyGame_WinnerList_Activity extends Activity{
	private final int EASYGAMEID = 1181;
	private com.privaria.easyplay.bean.rom.Activity temp_activity;
	private Context mContext;
	private ListView easygame_winner_list;
	private Button easygame_appdetail;
	private LoadingDialogUtil ldu;
	private TextView easygame_activity_name;
	private TextView easygame_activity_validity;
	private int appID = 0;
	/**
	 * Runs on the main thread, so it may touch the views bound in onCreate.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch, so any message code, even one not handled below, ends the
			// loading state.
			ldu.hide();
			switch(msg.what){
			case 1000:
				Toast.makeText(mContext, mContext.getResources().getString(MyApplication
						.getNewId("string", "easygame_query_retry")), Toast.LENGTH_SHORT).show();
				break;
			case 804://返回的活动
				temp_activity = (com.privaria.easyplay.bean.rom.Activity) msg.obj;
				try {
					// Types 2 and 4 hide the button, type 3 labels it for the boutique list, types
					// 1, 5 and 6 label it for app details, and any other type keeps the layout's
					// text.
					switch(temp_activity.getActivityType()){
					case 1:
						easygame_appdetail.setText(mContext.getResources().getString(MyApplication
								.getNewId("string", "easygame_allactivity_appdetailbtn")));
						break;
					case 2:
						easygame_appdetail.setVisibility(View.GONE);
						break;
					// 精品推荐
					case 3:
						easygame_appdetail.setText(mContext.getResources().getString(MyApplication
								.getNewId("string", "easygame_boutique")));
						break;
					case 4:
						easygame_appdetail.setVisibility(View.GONE);
						break;
					case 5:
						easygame_appdetail.setText(mContext.getResources().getString(MyApplication
								.getNewId("string", "easygame_allactivity_appdetailbtn")));
						break;
					case 6:
						easygame_appdetail.setText(mContext.getResources().getString(MyApplication
								.getNewId("string", "easygame_allactivity_appdetailbtn")));
						break;
					}
					// The adapter gets the list view as well as the prizes, and each prize becomes
					// one row of the winner list.
					List<Prize> prizes = temp_activity.getPrizes();
					WinnerListAdapter wla = new WinnerListAdapter(mContext, easygame_winner_list, prizes);
					easygame_winner_list.setAdapter(wla);
					
					String activityName = temp_activity.getTitle();
					//领奖截止时间
					Date awarddeadline = temp_activity.getAwardDeadline();
					// Formats the deadline as a four-digit year, month and day joined by hyphens,
					// and the result is appended right after the label text.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String time = sdf.format(awarddeadline);
					// The title is set only after the date has been formatted, so if formatting
					// fails neither text view is filled in.
					easygame_activity_name.setText(activityName);
					easygame_activity_validity.setText(getResources().getString(MyApplication
							.getNewId("string", "easygame_activity_awarddeadline")) + time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before the first getNewId lookup below.
		MyApplication.JAR_PACKAGE_NAME = getPackageName()+".R";
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_winnerlist_activity"));
		// Falls back to 0 when the caller passes no id.
		int actId = getIntent().getIntExtra("activity_id", 0);
		easygame_winner_list = (ListView) findViewById(MyApplication.getNewId("id", "easygame_winner_list"));
		easygame_activity_name = (TextView) findViewById(MyApplication.getNewId("id", "easygame_activity_name"));
		easygame_activity_validity = (TextView) findViewById(MyApplication.getNewId("id", "easygame_activity_validity"));
		final ImageView easygame_backbtn = (ImageView) findViewById(MyApplication.getNewId("id", "easygame_backbtn"));
		easygame_winner_list.setDivider(null);
		easygame_winner_list.setSelector(MyApplication.getNewId("drawable", "easygame_listitem_bg"));
		Activites ats = new Activites(mContext);
		ats.getActivityById(actId, handler);
		ldu = new LoadingDialogUtil(mContext);
		ldu.show(MyApplication.getNewId("string", "easygame_loading"));
		// Gives press feedback by hand. Returning true consumes ACTION_DOWN, which is needed for
		// ACTION_UP to reach this listener and close the screen.
		easygame_backbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					easygame_backbtn.setBackgroundResource(MyApplication
							.getNewId("drawable", "easygame_activity_anxiaqudxiaoguo"));
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					easygame_backbtn.setBackgroundResource(0);
					finish();
				}
				return true;
			}
		});
		easygame_appdetail = (Button) findViewById(MyApplication.getNewId("id", "easygame_appdetail"));
		easygame_appdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// temp_activity is null until message 804 arrives, so a click before the load
				// finishes is ignored.
				if(temp_activity == null){
					return;
				}
				if(temp_activity.getActivityType() == 3){//精品推荐
					Intent i = new Intent(mContext,EasyGame_BoutiqueRecom_Activity.class);
					startActivity(i);
				}else{
					try {
						Application application = temp_activity.getApp();
						// When the activity's app id equals 1181, the same value as EASYGAMEID,
						// the click does nothing.
						if(application.getId() != 1181){
							GameDetail gd = new GameDetail(EasyGame_WinnerList_Activity.this);
							gd.goGameDetailto(application);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
