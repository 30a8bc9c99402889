/*
 * Hosts two record pages as activity tabs and switches between them with two radio buttons. Each
 * tab's tag and indicator is the same localized string, and onCheckedChanged selects a tab by
 * looking that string up again, so the string resources are what tie the buttons to the tabs.
 */
package com.cyvitec.easygame.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.cyvitec.easygame.pay.RechageRecordActivity;
import com.cyvitec.easygame.utils.MyApplication;

/***
 * ClassName : EasyGame_Record_Activity
 * Description ：记录查询
 */
@SuppressWarnings("deprecation")
public class EasyGame_Record_Activity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	private TabHost tabHost;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext=this;
		this.setContentView(MyApplication.getNewId("layout", "easygame_record_activity"));
		tabHost=(TabHost)this.findViewById(android.R.id.tabhost);
		// The first tab hosts RechageRecordActivity and the second
		// EasyGame_UserBuyRecord_Activity.
		Intent prizerecord_intent =new Intent(mContext, RechageRecordActivity.class);
		Intent buyrecord_intent =new Intent(mContext,  EasyGame_UserBuyRecord_Activity.class);
		TabHost.TabSpec prizerecord_tab=tabHost.newTabSpec(getResources().getString(MyApplication.getNewId("string", "easygame_record1"))).
				setIndicator(getResources().getString(MyApplication.getNewId("string", "easygame_record1"))).setContent(prizerecord_intent);
		TabHost.TabSpec buyrecord_tab=tabHost.newTabSpec(getResources().getString(MyApplication.getNewId("string", "easygame_record2"))).
				setIndicator(getResources().getString(MyApplication.getNewId("string", "easygame_record2"))).setContent(buyrecord_intent);
		tabHost.addTab(prizerecord_tab);
		tabHost.addTab(buyrecord_tab);
		RadioButton easygame_tab1=(RadioButton)this.findViewById(MyApplication.getNewId("id", "easygame_tab1"));
		easygame_tab1.setOnCheckedChangeListener(this);
		RadioButton easygame_tab2=(RadioButton)this.findViewById(MyApplication.getNewId("id", "easygame_tab2"));
		easygame_tab2.setOnCheckedChangeListener(this);
		// Called after both listeners are attached, so the check change fires onCheckedChanged and
		// selects the first tab.
		easygame_tab1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are skipped, so each switch acts once, for the button that became
		// checked.
		if (isChecked) {
			if (buttonView.getId() == MyApplication.getNewId("id", "easygame_tab1")) {
				// The tag must match the one given to newTabSpec; both come from the same
				// resource, so editing that string keeps them in step.
				tabHost.setCurrentTabByTag(getResources().getString(MyApplication.getNewId("string", "easygame_record1")));
			}else if (buttonView.getId() ==MyApplication.getNewId("id", "easygame_tab2")) {
				tabHost.setCurrentTabByTag(getResources().getString(MyApplication.getNewId("string", "easygame_record2")));
			}
		}
	}
}
