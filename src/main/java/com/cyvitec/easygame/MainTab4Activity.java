/*
 * Hosts three tabbed child activities, for personal actions, an activity list and a name list, and
 * switches between them with three radio buttons. Each tab's tag and indicator are the same
 * localized string, so switching looks that string up again and calls setCurrentTabByTag. The
 * launching intent's "tabpage" extra (0, 1 or 2, default 1) picks the starting tab by checking the
 * matching button.
 */
package com.cyvitec.easygame;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.cyvitec.easygame.activity.EasyGame_ActivityList_Activity;
import com.cyvitec.easygame.activity.EasyGame_MyActivity_Activity;
import com.cyvitec.easygame.activity.EasyGame_NameList_Activity;
import com.cyvitec.easygame.utils.MyApplication;

public class MainTab4Activity extends TabActivity implements 
	CompoundButton.OnCheckedChangeListener{
	
	private Context mContext;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_allactivity_activity"));

		mContext = this;
		// A TabActivity layout must contain a TabHost with the framework id android.R.id.tabhost.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);


		Intent intent1 = new Intent(mContext, EasyGame_MyActivity_Activity.class);
		// The "nodisplay" flag, set to true, goes only to the first tab's activity.
		intent1.putExtra("nodisplay", true);
		Intent intent2 = new Intent(mContext, EasyGame_ActivityList_Activity.class);
		Intent intent3 = new Intent(mContext, EasyGame_NameList_Activity.class);
		
		// The same string resource serves as the tag here and as the indicator label below; every
		// later lookup by tag depends on these staying equal.
		TabSpec spec1 = tabHost
				.newTabSpec(getResources()
						.getString(
								MyApplication.getNewId("string", "easygame_personal_action")));
		spec1.setIndicator(getResources().getString(
				MyApplication.getNewId("string", "easygame_personal_action")));
		spec1.setContent(intent1);
		
		TabSpec spec2 = tabHost
				.newTabSpec(getResources()
						.getString(
								MyApplication.getNewId("string", "easygame_allactivity_tab_activity")));
		spec2.setIndicator(getResources().getString(
				MyApplication.getNewId("string", "easygame_allactivity_tab_activity")));
		spec2.setContent(intent2);

		TabSpec spec3 = tabHost
				.newTabSpec(getResources()
						.getString(
								MyApplication.getNewId("string", "easygame_allactivity_tab_namelist")));
		spec3.setIndicator(getResources().getString(
				MyApplication.getNewId("string", "easygame_allactivity_tab_namelist")));
		spec3.setContent(intent3);
		

		// Tabs are added in this order, so the first one shows until another is selected.
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);

		/**
		 * 导航标签初始化
		 */
		RadioButton radio_button1 = (RadioButton) findViewById(MyApplication.getNewId("id", "easygame_radio_button_commend"));
		// Listeners are attached before the initial setChecked below, so checking a button that
		// was unchecked also runs onCheckedChanged.
		radio_button1.setOnCheckedChangeListener(this);
		RadioButton radio_button2 = (RadioButton) findViewById(MyApplication.getNewId("id", "easygame_radio_button_update"));
		radio_button2.setOnCheckedChangeListener(this);
		RadioButton radio_button3 = (RadioButton) findViewById(MyApplication.getNewId("id", "easygame_radio_button_order"));
		radio_button3.setOnCheckedChangeListener(this);
		// A tabpage outside 0 to 2 checks no button and leaves the first tab showing.
		int tabpage = getIntent().getIntExtra("tabpage", 1);
		switch (tabpage)
		{
		case 0:
			// setChecked may already switch the tab through onCheckedChanged; the explicit call
			// after it selects the same tab again either way.
			radio_button1.setChecked(true);
			tabHost.setCurrentTabByTag(getResources()
					.getString(
							MyApplication.getNewId("string", "easygame_personal_action")));
			break;
		case 1:
			radio_button2.setChecked(true);
			tabHost.setCurrentTabByTag(getResources()
					.getString(
							MyApplication.getNewId("string", "easygame_allactivity_tab_activity")));
			break;
		case 2:
			radio_button3.setChecked(true);
			tabHost.setCurrentTabByTag(getResources()
					.getString(
							MyApplication.getNewId("string", "easygame_allactivity_tab_namelist")));
			break;
		}

	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only a button that became checked acts; calls for a button becoming unchecked are
		// ignored.
		if (isChecked) {
			// Ids are resolved by name on each call and compared with the button's id; a button
			// matching none of them changes nothing.
			if (buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_commend")) {

				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_personal_action")));

			} else if (buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_update")) {

				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_allactivity_tab_activity")));

			} else if (buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_order")) {

				tabHost.setCurrentTabByTag(getResources().getString(
						MyApplication.getNewId("string", "easygame_allactivity_tab_namelist")));

			}
		}

	}


	// 自己的返回监听事件
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A first back key down quits the application through MyApplication and is consumed; other
		// keys go to the tab activity's default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			MyApplication.getInstance().ApplicationQuit(mContext);
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	

}
