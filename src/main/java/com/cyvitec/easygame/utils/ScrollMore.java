/*
 * Pages a ListView behind a "load more" footer in one of two modes, chosen by the constructor:
 * applications in pages of 10 or activities in pages of 3. The caller fetches a page, then passes
 * it to the matching update method. That method advances start, appends the page to the caller's
 * list in place, refreshes the adapter and registers a new MultiDownloadCb. A short or empty page
 * removes the footer and the scroll listener, so no further loads fire. restartForMyActivity
 * resets the activity mode to its first page.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.GameListViewAdapter;
import com.cyvitec.easygame.adapter.OldActivitesAdapter;
import com.cyvitec.easygame.download.MultiDownloadCb;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理滚动到底部，加载更多
 */
public class ScrollMore {
	/**
	 * Advanced by one page size at the start of each update, so after the first page it equals the
	 * page size.
	 */
	private int start = 0;
	private int ev_count = 10;
	private int ev_activity = 3;

	private Context mContext;
	private ListView listView;
	private GameListViewAdapter adapter;
	private OldActivitesAdapter oldactivitesAdapter;
	private LinearLayout ll_more;

	private List<Application> mainlist = null;
	private List<Activity> oldactivitieslist = null;

	public ScrollMore(Context mContext, ListView listView,
			GameListViewAdapter adapter, List<Application> mainlist) {
		this.mainlist = new ArrayList<Application>();
		this.mContext = mContext;
		this.listView = listView;
		this.adapter = adapter;
		// Held by reference: appends in the update methods and clear() in restartForMyActivity
		// change the caller's list too.
		this.mainlist = mainlist;
		start = 0;
		setFooter();
	}

	public ScrollMore(Context mContext, ListView listView,
			OldActivitesAdapter adapter, List<Activity> mainlist) {
		this.oldactivitieslist = new ArrayList<Activity>();
		this.mContext = mContext;
		this.listView = listView;
		this.oldactivitesAdapter = adapter;
		this.oldactivitieslist = mainlist;
		start = 0;
		setFooter();
	}

	/**
	 * 更新listview for app
	 * 
	 * @param temp_list
	 */
	public void updateListViewForApp(List<Application> temp_list) {
		// For example, a first page of 10 gives start 10, shows the footer and keeps it. A second
		// page of 4 gives start 20, shows the "no more" toast and removes the footer. A first page
		// of 4 removes the footer silently, without a toast. An empty page always shows the toast.
		start += ev_count;
		if (start == ev_count && temp_list != null && temp_list.size() == ev_count) {
			ll_more.setVisibility(View.VISIBLE);
		}
		if (temp_list != null && temp_list.size() > 0) {
			this.mainlist.addAll(temp_list);
			if (start > ev_count && temp_list.size() < ev_count) {
				noDataForApp();
			} else {
				if (temp_list.size() < ev_count) {
					removeFooter();
				}
			}
		} else {
			noDataForApp();
		}
		// A fresh MultiDownloadCb bound to this adapter is registered on every update that leaves
		// the list non-empty.
		if (mainlist != null && mainlist.size() > 0) {
			adapter.setDataList(mainlist);
			adapter.notifyDataSetChanged();

			MultiDownloadCb cb = new MultiDownloadCb(mContext, adapter);
			MultiDownloadService.setDownload(cb);
		}
	}

	public void updateListViewForMyActivity(List<Activity> temp_list) {
		// Same paging rules as the app list, with a page size of 3 instead of 10.
		start += ev_activity;
		if (start == ev_activity && temp_list != null && temp_list.size() == ev_activity) {
			ll_more.setVisibility(View.VISIBLE);
		}
		if (temp_list != null && temp_list.size() > 0) {
			this.oldactivitieslist.addAll(temp_list);
			if (start > ev_activity && temp_list.size() < ev_activity) {
				noDataForActivity();
			} else {
				if (temp_list.size() < ev_activity) {
					removeFooter();
				}
			}
		} else {
			noDataForActivity();
		}
		if (oldactivitieslist != null && oldactivitieslist.size() > 0) {
			oldactivitesAdapter.setDataList(oldactivitieslist);
			oldactivitesAdapter.notifyDataSetChanged();

			MultiDownloadCb cb = new MultiDownloadCb(mContext,
					oldactivitesAdapter);
			MultiDownloadService.setDownload(cb);
		}
	}

	/**
	 * Starts the activity list again from the first page on an emptied list; the footer and the
	 * given scroll listener come back if a last page removed them.
	 */
	public void restartForMyActivity(AbsListView.OnScrollListener listener) {
		start = 0;
		// Clearing the shared list also empties the caller's list, and the footer is re-added only
		// if a last page removed it.
		oldactivitieslist.clear();
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(ll_more);
		listView.setOnScrollListener(listener);
		oldactivitesAdapter.notifyDataSetChanged();
	}

	public boolean isFirstDown() {
		// Compares against ev_count (10) in both modes; true until start passes 10.
		return start <= ev_count ? true : false;
	}

	/**
	 * 设置列表底部的加载视图
	 */
	public void setFooter() {
		// Each call inflates a new footer view and makes it the one the update and remove methods
		// act on.
		ll_more = (LinearLayout) View.inflate(mContext, MyApplication
				.getNewId("layout", "easygame_listviewfootview"), null);
		listView.addFooterView(ll_more);
	}

	public void removeFooter() {
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(ll_more);
		}
		// Dropping the listener stops further load-more triggers; restartForMyActivity is what
		// puts one back.
		listView.setOnScrollListener(null);
	}

	private void noDataForApp() {
		Toast.makeText(
				mContext,
				mContext.getResources()
						.getString(
								MyApplication.getNewId("string",
										"easygame_loadmorenodata")),
				Toast.LENGTH_SHORT).show();
		removeFooter();
	}

	private void noDataForActivity() {
		Toast.makeText(
				mContext,
				mContext.getResources().getString(
						MyApplication.getNewId("string",
								"easygame_loadmorenoactivity")),
				Toast.LENGTH_SHORT).show();
		removeFooter();
	}

	public int getStart() {
		return start;
	}

	public int getEv_count() {
		return ev_count;
	}

	public int getEv_activity() {
		return ev_activity;
	}

}
