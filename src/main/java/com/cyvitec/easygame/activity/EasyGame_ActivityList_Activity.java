/*
 * Shows a paged list of activity entries under a fixed header row for collecting prizes. onCreate
 * wires one shared list into both the adapter and ScrollMore, adds the header and requests the
 * first page, and scrolling to the last row requests the next one. Activites reports back through
 * handler, which on success hands the page to ScrollMore to refresh the list and on failure shows
 * a retry toast; both paths clear isScroll and hide the loading dialog. Tapping a row opens the
 * activity screen with its id, and tapping the header opens the prize screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.OldActivitesAdapter;
import com.cyvitec.easygame.utils.Activites;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ScrollMore;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class EasyGame_ActivityList_Activity extends Activity {

	private LoadingDialogUtil ldu;
	private ListView easygame_activity_list;
	private Context mContext;
	private Activites activites;
	private OldActivitesAdapter adapter;
	private ScrollMore scrollMore;
	/**
	 * Set while a page request is outstanding, so repeated scroll events at the bottom start only
	 * one request.
	 */
	private boolean isScroll = false;
	/**
	 * The list backing the adapter; ScrollMore holds the same list object, and item clicks read
	 * ids from it.
	 */
	private List<com.privaria.easyplay.bean.rom.Activity> new_activity_list1 = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();
	private List<com.privaria.easyplay.bean.rom.Activity> temp_list = new ArrayList<com.privaria.easyplay.bean.rom.Activity>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 802: // 赢普乐动
				temp_list = (List<com.privaria.easyplay.bean.rom.Activity>) msg.obj;
				// 刷新listview
				scrollMore.updateListViewForMyActivity(temp_list);
				isScroll = false;
				break;
			// isScroll is also reset on failure, so scrolling to the end can request the page
			// again after an error.
			case 1000: // 赢普乐动失败
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								MyApplication.getNewId("string",
										"easygame_query_retry")),
						Toast.LENGTH_SHORT).show();
				isScroll = false;
				break;
			default:
				break;
			}
			// 隐藏进度条
			ldu.hide();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialogs, the adapter and the header are all built with the hosting parent activity's
		// context rather than this activity's own.
		mContext = getParent();
		setContentView(MyApplication.getNewId("layout",
				"easygame_activitylist_activity"));

		easygame_activity_list = (ListView) findViewById(MyApplication.getNewId(
				"id", "easygame_activity_list"));
		easygame_activity_list.setSelector(MyApplication.getNewId("drawable",
				"easygame_listitem_bg"));
		easygame_activity_list.setDivider(null);
		// 进度条工具类
		ldu = new LoadingDialogUtil(mContext);
		activites = new Activites(mContext);
		adapter = new OldActivitesAdapter(mContext, new_activity_list1,
				easygame_activity_list);
		// listview滚到最后自动加载
		scrollMore = new ScrollMore(mContext, easygame_activity_list, adapter,
				new_activity_list1);
		// Added before setAdapter, as older ListView versions require, so the header occupies
		// position 0 and data rows start at position 1.
		easygame_activity_list.addHeaderView(getAquirePrizeView());

		easygame_activity_list.setAdapter(adapter);

		easygame_activity_list
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// getCount includes the header row, e.g. with 10 entries the count is 11
						// and a load starts when position 10 is visible; with no entries the
						// header alone is the last row. This only fires on scroll state changes.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							if (!isScroll) {
								isScroll = true;
								getData(true);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

		easygame_activity_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							// 进入活动界面
							intent.setClass(EasyGame_ActivityList_Activity.this,
									EasyGame_ActivityPlace_Activity.class);
							// 传递活动id，减去头部视图所占位置
							int activity_id = new_activity_list1
									.get(position - 1).getId();
							intent.putExtra("activity_id", activity_id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
		getData(false);
	}

	// 获取活动数据
	void getData(boolean flag) {
		// Both the page offset and the page size come from ScrollMore, which also receives the
		// results in the handler.
		int start = scrollMore.getStart();
		int ev_activity = scrollMore.getEv_activity();
		activites.getActivity_ing(handler, start, ev_activity);
	}

	/**
	 * Reuses the list item layout for the header, hiding the join count and the second image and
	 * filling in a default icon, a fixed title and the user's points from preferences, shown as
	 * "0" when none are stored.
	 */
	private View getAquirePrizeView() {
		View view = View.inflate(mContext,
				MyApplication.getNewId("layout", "easygame_activitylist_item"),
				null);
		ImageView easygame_activity_gameicon = (ImageView) view
				.findViewById(MyApplication.getNewId("id",
						"easygame_activity_gameicon"));
		TextView easygame_activity_name = (TextView) view.findViewById(MyApplication
				.getNewId("id", "easygame_activity_name"));
		TextView easygame_activity_validity = (TextView) view.findViewById(MyApplication
				.getNewId("id", "easygame_activity_validity"));
		TextView easygame_activity_jioncounts = (TextView) view
				.findViewById(MyApplication.getNewId("id",
						"easygame_activity_jioncounts"));
		ImageView iv2 = (ImageView) view
				.findViewById(MyApplication.getNewId("id", "imageView2"));
		iv2.setVisibility(View.GONE);
		easygame_activity_jioncounts.setVisibility(View.GONE);
		easygame_activity_gameicon.setImageResource(ApplicationUtils.getResId("drawable", "easygame_activitydefault", mContext.getPackageName()));
		easygame_activity_name.setText(mContext.getResources().getString(
				MyApplication.getNewId("string", "easygame_personal_luck")));
		easygame_activity_validity
				.setText(mContext.getResources().getString(
						MyApplication.getNewId("string",
								"easygame_personal_point_header"))
						+ UserPreferenceUtil.getStringPref(mContext, "point",
								"0"));

		// The header handles its own click and opens the prize screen, separately from the list's
		// item listener.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 进入领奖界面
				intent.setClass(mContext, Easygame_AcquirePrize_Activity.class);
				startActivity(intent);
			}
		});
		return view;
	}

}
