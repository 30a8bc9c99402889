/*
 * Shows the signed-in user's activities in a paged list that loads more rows when scrolled to the
 * end. onCreate wires the list view, adapter and ScrollMore pager around one shared list, and
 * onResume resets the pager and calls getData. getData asks Activites for a page using the stored
 * username and the pager's start and page size; the result arrives as a message to handler, which
 * passes it to scrollMore, clears isScroll and hides the loading dialog. Tapping a row opens
 * either the winner list or the activity place screen, passing the activity id.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvitec.easygame.adapter.OldActivitesAdapter;
import com.cyvitec.easygame.utils.Activites;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ScrollMore;
import com.cyvitec.easygame.utils.UserPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class EasyGame_MyActivity_Activity extends Activity {
	private Context mContext;
	private ScrollMore scrollMore;
	private ListView easygame_myactivity_list;
	/**
	 * True while a scroll-triggered page request is pending, so repeated scroll events at the end
	 * do not send duplicate requests.
	 */
	private boolean isScroll = false;
	private AbsListView.OnScrollListener onScroll;

	private Activites activites;
	private LoadingDialogUtil ldu;

	/**
	 * The same list object is given to the adapter and to scrollMore, so a clicked row position
	 * indexes straight into it.
	 */
	private List<com.privaria.easyplay.bean.rom.Activity> myactivity_list = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	private List<com.privaria.easyplay.bean.rom.Activity> temp_list = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	private OldActivitesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the nodisplay extra set, mContext stays the parent activity and is used for the
		// helpers, adapter and intents; otherwise it becomes this activity.
		mContext = this.getParent();
		setContentView(MyApplication.getNewId("layout",
				"easygame_myactivity_activity"));

		if (getIntent().getBooleanExtra("nodisplay", false)) {
			RelativeLayout relLayout = (RelativeLayout) findViewById(MyApplication
					.getNewId("id", "myactivity_title"));
			relLayout.setVisibility(View.GONE);
		} else {
			mContext = this;
			ImageView easygame_backbtn = (ImageView) findViewById(MyApplication
					.getNewId("id", "easygame_backbtn"));
			easygame_backbtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					// Only the release finishes the screen; returning true for every event keeps
					// the touch stream coming to this listener until ACTION_UP.
					if ((action) == MotionEvent.ACTION_UP) {
						finish();
					}
					return true;
				}
			});
		}

		easygame_myactivity_list = (ListView) findViewById(MyApplication
				.getNewId("id", "easygame_myactivity_list"));
		easygame_myactivity_list.setSelector(MyApplication.getNewId(
				"drawable", "easygame_listitem_bg"));
		easygame_myactivity_list.setDivider(null);
		activites = new Activites(mContext);
		ldu = new LoadingDialogUtil(mContext);

		// 当滚动到最后一行时自动拉取数据
		easygame_myactivity_list
				.setOnScrollListener(onScroll = new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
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

		// 点击某一条进入该活动
		easygame_myactivity_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent();
						// Closed activities open the winner list, open ones the activity place
						// screen.
						if (myactivity_list.get((int) arg2).getClosed()) {
							intent.setClass(mContext,
									EasyGame_WinnerList_Activity.class);
						} else {
							intent.setClass(mContext,
									EasyGame_ActivityPlace_Activity.class);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("activity_id",
								myactivity_list.get((int) arg2).getId());
						startActivity(intent);
					}
				});

		adapter = new OldActivitesAdapter(mContext, myactivity_list,
				easygame_myactivity_list);
		scrollMore = new ScrollMore(mContext, easygame_myactivity_list,
				adapter, myactivity_list);

		easygame_myactivity_list.setAdapter(adapter);

	}

	/**
	 * isLoading is true for scroll-triggered loads, which skip the dialog; onResume passes false
	 * so the dialog is shown.
	 */
	void getData(boolean isLoading) {
		if (!isLoading) {
			ldu.show(MyApplication.getNewId("string", "easygame_loading"));
		}
		String username = UserPreferenceUtil.getStringPref(mContext,
				"username", "");
		// Start and page size come from scrollMore, so each request continues where the pager's
		// last update left off.
		int start = scrollMore.getStart();
		int ev_count = scrollMore.getEv_activity();
		activites.getMyActivityByUserName(username, handler, start, ev_count);
	}

	/**
	 * Created as a field, this handler is bound to the main thread's looper, so the result
	 * handling below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 801 appends a page; every message hides the dialog and re-arms scroll
			// loading.
			case 801:
				temp_list = (List<com.privaria.easyplay.bean.rom.Activity>) msg.obj;

				scrollMore.updateListViewForMyActivity(temp_list);

				break;

			}
			// Cleared whatever the message code is, so a failed or empty response still lets the
			// next scroll to the last row request again.
			isScroll = false;
			ldu.hide();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume from the first page on an emptied list, with the dialog shown.
		scrollMore.restartForMyActivity(onScroll);
		getData(false);
	}

}
