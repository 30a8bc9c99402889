/*
 * Shows a paged list of past activities and opens the winner list for a tapped entry. The first
 * page loads with a loading dialog; reaching the last item loads the next page quietly. Activites
 * fetches each page with the start and size from ScrollMore and replies through the handler, which
 * appends results or shows a retry toast and clears the isScroll guard.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.OldActivitesAdapter;
import com.cyvitec.easygame.utils.Activites;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ScrollMore;

import java.util.ArrayList;
import java.util.List;

public class EasyGame_NameList_Activity extends Activity {
	private Context mContext;
	private Activites activites;
	/**
	 * Set while a page request is in flight so repeated scroll events do not start another one.
	 */
	private boolean isScroll  = false;
	private List<com.privaria.easyplay.bean.rom.Activity> old_activity_list = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	private List<com.privaria.easyplay.bean.rom.Activity> temp_list = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	private ListView easygame_activity_list;
	private LoadingDialogUtil ldu;
	private OldActivitesAdapter adapter;
	private ScrollMore scrollMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The parent activity is used for dialogs, toasts and adapters; getParent returns null
		// when this activity is not embedded in one.
		mContext = getParent();
		setContentView(MyApplication.getNewId("layout","easygame_namelist_activity"));

		easygame_activity_list = (ListView) findViewById(MyApplication.getNewId("id","easygame_name_list"));
		easygame_activity_list.setSelector(MyApplication.getNewId("drawable","easygame_listitem_bg"));  
		easygame_activity_list.setDivider(null);

		ldu = new LoadingDialogUtil(mContext);
		// load the next page once the last item is reached
		easygame_activity_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll state change while the last item is visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isScroll) {
						isScroll = true;
						getData(true);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		easygame_activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				try {
					Intent intent = new Intent();
					intent.setClass(EasyGame_NameList_Activity.this,EasyGame_WinnerList_Activity.class);
					// A failure here, such as a position outside the list, is only logged and
					// nothing opens.
					int activity_id = old_activity_list.get(arg2).getId();
					intent.putExtra("activity_id", activity_id); 
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		adapter = new OldActivitesAdapter(mContext, old_activity_list,easygame_activity_list);
        scrollMore = new ScrollMore(mContext, easygame_activity_list, adapter, old_activity_list);
		easygame_activity_list.setAdapter(adapter);

		activites = new Activites(mContext);
		getData(false);
	}


	/**
	 * flag is true for paging requests, which skip the loading dialog.
	 */
	void getData(boolean flag) {
		if (!flag) {
			ldu.show(MyApplication.getNewId("string", "easygame_loading"));
		}
		int start = scrollMore.getStart();
		int ev_activity = scrollMore.getEv_activity();
		activites.getActivity_ed(handler, start,ev_activity);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				Toast.makeText(mContext,mContext.getResources().getString(MyApplication.getNewId("string","easygame_query_retry")),Toast.LENGTH_SHORT).show();
				isScroll = false;
				break;
			case 803:
				temp_list = (List<com.privaria.easyplay.bean.rom.Activity>) msg.obj;
				scrollMore.updateListViewForMyActivity(temp_list);
				// Cleared on success and after a 1000 error, so scrolling can load again.
				isScroll = false;
				break;
			}
			// Runs for every message, including codes not handled above.
			ldu.hide();
		}
	};
}
