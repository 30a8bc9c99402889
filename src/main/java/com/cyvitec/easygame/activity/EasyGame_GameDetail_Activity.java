/*
 * Shows one game's details as three tabs. The description tab receives the app fields from the
 * launching intent, while the comments and trends tabs each receive only the app id. A row of
 * three radio buttons stands in for tab indicators: checking one switches to the tab whose tag
 * matches it, and the "tabpage" extra picks both the starting tab and the checked button. The
 * comments button shows commentnum in parentheses, and the comments tab changes that static count
 * and posts message 0 to the static handler, which relabels the button. The back key and header
 * button 1 both open the main activity and finish this one.
 */
package com.cyvitec.easygame.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.HeaderView;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class EasyGame_GameDetail_Activity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, HeaderView.OnHeaderClickListener {
	/**
	 * Static so the static handler can relabel it; onCreate must assign it before any message 0 is
	 * handled.
	 */
	private static RadioButton tv2;
	private TabHost tabHost;
	/**
	 * Comment count shown on the comments button. It starts from the "commentnum" extra, then the
	 * comments tab overwrites or increments it before posting message 0.
	 */
	public static int commentnum;
	private String appName;
	/**
	 * Static so the static handler can read string resources; it is set to this activity in
	 * onCreate.
	 */
	private static Context mContext;
	/**
	 * Both prices stay 0 unless the intent's "isPay" extra is true.
	 */
	private float oldprice = 0f,newprice=0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before setContentView so the inflated layout gets a window without a
		// title bar.
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_gamedetail"));
		Intent intent = getIntent();
		// Absent extras come back as 0, false or null, and those values are forwarded to the tabs
		// unchanged.
		long appID = intent.getLongExtra("appID", 0);
		appName = intent.getStringExtra("appName");
		boolean isPay = intent.getBooleanExtra("isPay", false);
		if(isPay){
			oldprice = intent.getFloatExtra("appOldPrice", 0);
			newprice = intent.getFloatExtra("appNewPrice", 0);
		}
		String packageName = intent.getStringExtra("packageName");
		String downloadUrl = intent.getStringExtra("downloadUrl");
		String imageName = intent.getStringExtra("imageName");
		String packagesize = intent.getStringExtra("packagesize");
		String packageAPKname = intent.getStringExtra("packageAPKname");
		String gameintroduce = intent.getStringExtra("gameintroduce");
		String version = intent.getStringExtra("version");
		long versionCode= intent.getLongExtra("versionCode", 0);
		
		long ding = intent.getLongExtra("ding", 0);
		String gametype = intent.getStringExtra("type");
		String packagedate = intent.getStringExtra("date");
		ArrayList<String> pics = intent.getStringArrayListExtra("pics");
		String imageIcoUri = intent.getStringExtra("imageIcoUri");
		commentnum = intent.getIntExtra("commentnum", 0);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Header clicks come back through OnHeaderClick, and the title is the app name from the
		// intent.
		HeaderView headerView=(HeaderView) findViewById(ApplicationUtils.getResId("id", "easygame_gamedetail_header", mContext.getPackageName()));
		headerView.setOnHeaderClickListener(this);
		headerView.setHeaderTitle(appName);

		// 简介

		Intent intent1 = new Intent();
		intent1.setClass(mContext, EasyGame_GameDetail_Tab1Activity.class);
		Bundle bundle1 = new Bundle();
		// Free apps get no price keys at all in the description tab's bundle, rather than zero
		// prices.
		if (isPay) {
			bundle1.putFloat("appOldPrice", oldprice);
			bundle1.putFloat("appNewPrice", newprice);			
		} 
		// Every field read above except isPay, tabpage and commentnum is forwarded under its
		// original key.
		bundle1.putLong("appID", appID);
		bundle1.putString("appName", appName);
		bundle1.putString("packageName", packageName);
		bundle1.putString("downloadUrl", downloadUrl);
		bundle1.putString("imageName", imageName);
		bundle1.putString("packagesize", packagesize);
		bundle1.putString("packageAPKname", packageAPKname);
		bundle1.putString("gameintroduce", gameintroduce);
		bundle1.putString("imageIcoUri", imageIcoUri);
		bundle1.putString("version", version);
		bundle1.putLong("versionCode", versionCode);
		bundle1.putString("type", gametype);
		bundle1.putString("date", packagedate);
		bundle1.putLong("ding", ding);
		bundle1.putStringArrayList("pics",pics);
		intent1.putExtras(bundle1);
		// 评论
		Intent intent2 = new Intent();
		intent2.setClass(mContext, EasyGame_GameDetail_Tab2Activity.class);
		// The comments tab gets only the id, as a long under the lowercase key "appid", and
		// converts it to int itself.
		intent2.putExtra("appid", appID);
		// 动态
		Intent intent3 = new Intent();
		intent3.setClass(mContext, EasyGame_GameDetail_Tab3Activity.class);
		intent3.putExtra("appid", appID);
		// Tag and indicator use the same string resource, and onCheckedChanged finds tabs by that
		// tag, so both must stay equal.
		TabHost.TabSpec tab1 = tabHost.newTabSpec(getResources().getString(
				MyApplication.getNewId("string", "easygame_gamedetail_abstruct")))
				.setIndicator(
						getResources().getString(
								MyApplication.getNewId("string",
										"easygame_gamedetail_abstruct")))
				.setContent(intent1);

		TabHost.TabSpec tab2 = tabHost.newTabSpec(getResources().getString(
				MyApplication.getNewId("string", "easygame_gamedetail_comments")))
				.setIndicator(
						getResources().getString(
								MyApplication.getNewId("string",
										"easygame_gamedetail_comments")))
				.setContent(intent2);

		TabHost.TabSpec tab3 = tabHost.newTabSpec(getResources().getString(
				MyApplication.getNewId("string", "easygame_gamedetail_trends")))
				.setIndicator(
						getResources().getString(
								MyApplication.getNewId("string",
										"easygame_gamedetail_trends")))
				.setContent(intent3);

		// Adding the tabs in this order fixes their indices at 0, 1 and 2, which tabpage and the
		// switch below rely on.
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);

		int tabpage = getIntent().getIntExtra("tabpage", 0);
		tabHost.setCurrentTab(tabpage);
		// 单选组件
		RadioButton tv1 = (RadioButton) findViewById(MyApplication.getNewId("id",
				"easygame_radio_button_commend"));
		tv1.setOnCheckedChangeListener(this);
		tv2 = (RadioButton) findViewById(MyApplication.getNewId("id",
				"easygame_radio_button_update"));
		tv2.setOnCheckedChangeListener(this);
		// For a count of 3 the label becomes "(3)" followed by the comments string; the static
		// handler rebuilds it in the same format.
		tv2.setText("("
				+ commentnum
				+ ")"
				+ mContext.getResources().getString(
						MyApplication.getNewId("string", "easygame_gamedetail_comments")));
		RadioButton tv3 = (RadioButton) findViewById(MyApplication.getNewId("id",
				"easygame_radio_button_order"));
		tv3.setOnCheckedChangeListener(this);

		// The listeners are attached first, so setChecked also fires onCheckedChanged, which
		// selects the same tab again by tag. A tabpage outside 0 to 2 leaves every button
		// unchecked.
		switch (tabpage) {
		case 0:
			tv1.setChecked(true);
			break;
		case 1:
			tv2.setChecked(true);
			break;
		case 2:
			tv3.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Created once for the class, so it outlives any single activity instance. It handles only
	 * message 0, which rewrites tv2's label from the current commentnum.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv2.setText("("
						+ commentnum
						+ ")"
						+ mContext
								.getResources()
								.getString(
										MyApplication.getNewId("string",
												"easygame_gamedetail_comments")));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Lets the comments tab post the relabel message after it changes commentnum.
	 */
	public static Handler getHandler() {
		return handler;
	}
	@Override
	public void OnHeaderClick(View v,int buttonid) {
		switch (buttonid){
		case 1:
			goBack();
			break;
		case 5:
			//分享游戏
			String sendMsg = mContext.getResources().getString(MyApplication.getNewId("string", "easygame_share_game_header"))+appName+mContext.getResources().getString(MyApplication.getNewId("string", "easygame_share_game_end"));
			MyApplication.shareBySystem(mContext, sendMsg);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events for a button being unchecked are ignored, so only the newly checked button
		// chooses the tab, through the tag strings used in onCreate.
		if (isChecked) {
			if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_radio_button_commend")) {
				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_gamedetail_abstruct")));
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_radio_button_update")) {

				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_gamedetail_comments")));
			} else if (buttonView.getId() == MyApplication.getNewId("id",
					"easygame_radio_button_order")) {

				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_gamedetail_trends")));
			}
		}
	}

	/**
	 * The back key's press is consumed with no action, and goBack runs on its release, so one back
	 * press triggers goBack once. All other keys get default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (KeyEvent.ACTION_DOWN == event.getAction()
				&& KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			ret = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Shared by the header's back button and the back key: it opens the main activity, then
	 * finishes this one.
	 */
	public void goBack() {
		MyApplication.gotoMainActivity(this);
		this.finish();
	}

}
