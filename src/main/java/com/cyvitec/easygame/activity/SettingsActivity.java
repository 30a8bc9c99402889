/*
 * Builds the settings screen from two CornerListViews, each backed by a SettingsListAdapter whose
 * second argument picks the group (1 or 2). The first list flips two boolean app preferences in
 * place and refreshes itself, while the second starts actions by row position. After both adapters
 * are set, each list's height is fixed to the sum of its rows so all rows show at once. The
 * header's option 1 closes the screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cyvitec.easygame.adapter.SettingsListAdapter;
import com.cyvitec.easygame.pay.RechargeActivity;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.CornerListView;
import com.cyvitec.easygame.widget.HeaderView;
import com.cyvitec.easygame.widget.HeaderView.OnHeaderClickListener;
import com.privaria.project.browser.utils.ApplicationUtils;

public class SettingsActivity extends Activity implements OnHeaderClickListener {
	
	private CornerListView lv1 = null;
	private CornerListView lv2 = null;
	private SettingsListAdapter sla1 = null;
	private SettingsListAdapter sla2 = null;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(MyApplication.getNewId("layout", "easygame_settings"));
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		
		HeaderView headerView = (HeaderView)findViewById(ApplicationUtils.getResId("id", "easygame_settings_header", getPackageName()));
		headerView.setOnHeaderClickListener(this);

		initLists();
	}
	
	private void initLists() {
		
		lv2 = (CornerListView) findViewById(ApplicationUtils.getResId("id", "easygame_settings_lv2", getPackageName()));
		sla2 = new SettingsListAdapter(this, 2);
		lv2.setAdapter(sla2);
		lv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The positions must match the row order SettingsListAdapter produces for group 2,
				// so a new row there needs a new case here.
				switch (position) {
				case 0:
					MyApplication.createMyGameShortCut(SettingsActivity.this);
					break;
				case 1:   
					// Recharge opens only when the isonline flag is set (default false); otherwise
					// the login screen opens.
					if(UserPreferenceUtil.getBooleanPref(mContext, "isonline", false)) {
						RechargeActivity.startRechargeActivity(mContext);
					}else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					MyApplication.getInstance().checkVersion(SettingsActivity.this, false);
					break;
				case 3:
					Intent intent = new Intent(SettingsActivity.this, EasyGame_OneKeyFeedBack_Activity.class);
					startActivity(intent);
					break;
				case 4:
					Intent intent1 = new Intent(SettingsActivity.this, AboutActivity.class);
					startActivity(intent1);
					break;
				}
			}
		});
		
		lv1 = (CornerListView) findViewById(ApplicationUtils.getResId("id", "easygame_settings_lv1", getPackageName()));
		sla1 = new SettingsListAdapter(this, 1);
		lv1.setAdapter(sla1);
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					// Each tap reads the current value with its default (showmsg true,
					// removeafterinstall false) and writes the opposite, so the first tap on
					// showmsg stores false.
					boolean booMsg = AppPreferencesUtil.getBooleanPref(SettingsActivity.this, "showmsg", true);
					AppPreferencesUtil.setBooleanPref(SettingsActivity.this, "showmsg", !booMsg);
					break;
				case 1:
					boolean booRemove = AppPreferencesUtil.getBooleanPref(SettingsActivity.this, "removeafterinstall", false);
					AppPreferencesUtil.setBooleanPref(SettingsActivity.this, "removeafterinstall", !booRemove);
					break;
				}
				
				// This runs for any position, so the list redraws after every tap.
				sla1.notifyDataSetChanged();
			}
		});
		
		// These calls come after setAdapter because the height is computed from each adapter's
		// rows.
		setListViewHeight(lv1);
		setListViewHeight(lv2);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only repeated Menu events from a held key are swallowed; the first press and all other
		// keys go on to normal dispatch.
		if(event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			return true;
		
		return super.dispatchKeyEvent(event);
	}

	// 页头接口
	@Override
	public void OnHeaderClick(View v, int option) {
		switch (option) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Measures each row by building it from the adapter with no recycled view and unspecified size
	 * limits, then adds one divider between each pair of rows. For example, 5 rows of 48 px with a
	 * 1 px divider give 5*48 + 1*4 = 244 px. The adapter must be a SettingsListAdapter, or the
	 * cast fails.
	 */
	private void setListViewHeight(ListView lv) {
		SettingsListAdapter la = (SettingsListAdapter) lv.getAdapter();
		if (la != null) {
			int h = 0;
			int cnt = la.getCount();
			for (int i=0;i<cnt;i++) {
				View item = la.getView(i, null, lv);
				item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				h += item.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams lp = lv.getLayoutParams();
			lp.height = h + (lv.getDividerHeight()*(cnt-1));
			lv.setLayoutParams(lp);
		}
	}
}
