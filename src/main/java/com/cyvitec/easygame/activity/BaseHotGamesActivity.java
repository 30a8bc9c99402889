/*
 * Shows a paged list of game entries fetched from EasyPlayService and chooses the query from
 * getGameMode, getGameTypeId and getGameType, which public subclasses can override. onCreate
 * builds the list, its adapter and a ScrollMore over the same backing list, then calls getData for
 * the first page. getData runs the query on a new thread, stores the result in temp_list and posts
 * REFRESH_LIST or ERROR to mHandler. On the main thread the handler either appends the page
 * through ScrollMore or shows a retry message. While the screen is resumed, a MultiDownloadCb
 * bound to the adapter is registered with MultiDownloadService; it is cleared on pause and
 * destroy.
 */
package com.cyvitec.easygame.activity;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.GameListViewAdapter;
import com.cyvitec.easygame.download.MultiDownloadCb;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NetWorkIsConnect;
import com.cyvitec.easygame.utils.ScrollMore;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class BaseHotGamesActivity extends ListActivity {

	/**
	 * Gets the same adapter and list as the ListView, and supplies the start offset and page size
	 * for each request.
	 */
	private ScrollMore scrollMore;

	/**
	 * Backs both the adapter and ScrollMore; onListItemClick uses the clicked position directly as
	 * an index into it.
	 */
	private List<Application> mainlist = new ArrayList<Application>();

	private String mGameType = null;
	private int mGameMode = -1;
	private int mGameTypeId = -1;

	private final int REFRESH_LIST = 1;
	private final int ERROR = 2;
	private ListView lv = null;
	/**
	 * Written by the worker thread before it posts a message, then read by the handler; a null
	 * result is sent as ERROR instead.
	 */
	private List<Application> temp_list = new ArrayList<Application>();

	private RelativeLayout rl;
	private ImageView iv;
	private TextView tv;
	private AnimationDrawable animImage = null;

	private Context mContext;

	/**
	 * Guards the bottom-of-list trigger. The scroll listener sets it before loading, and the
	 * handler or the no-network path clears it.
	 */
	private boolean isScroll = false;

	private GameListViewAdapter adapter = null;

	/**
	 * Created in a field initializer without a Looper, so it binds to the thread that builds the
	 * activity and runs handleMessage there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == REFRESH_LIST) {
				rl.setVisibility(View.GONE);
				scrollMore.updateListViewForApp(temp_list);
				// Clears the guard so reaching the bottom can fetch the next page.
				isScroll = false;
			} else if (msg.what == ERROR) {
				// Keeps the loading overlay visible but swaps in an info icon and retry text, and
				// clears isScroll so the next scroll to the bottom tries again.
				rl.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(ApplicationUtils.getResId("drawable",
						"pay_dialog_info", mContext.getPackageName()));
				tv.setText(ApplicationUtils.getResId("string",
						"easygame_query_retry", mContext.getPackageName()));
				isScroll = false;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ApplicationUtils.getResId("layout", "lay2",
				mContext.getPackageName()));

		rl = (RelativeLayout) findViewById(ApplicationUtils.getResId("id",
				"easygame_loading", mContext.getPackageName()));
		iv = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"easygame_loading_iv", mContext.getPackageName()));
		tv = (TextView) findViewById(ApplicationUtils.getResId("id",
				"easygame_loading_tv", mContext.getPackageName()));
		// The ImageView background must be an AnimationDrawable or this cast throws; starting it
		// waits for onWindowFocusChanged.
		animImage = (AnimationDrawable) iv.getBackground();
		lv = getListView();
		lv.setSelector(MyApplication.getNewId("drawable",
				"easygame_listitem_bg"));
		// A transparent cache hint stops the list from painting a solid colour behind rows while
		// scrolling, so the selector background shows.
		lv.setCacheColorHint(0);
		lv.setDivider(null);
		lv.setLayoutAnimation(new LayoutAnimationController(AnimationUtils
				.loadAnimation(this, ApplicationUtils.getResId("anim",
						"easygame_list_anim", mContext.getPackageName()))));
		adapter = new GameListViewAdapter(this, lv, mainlist);
		scrollMore = new ScrollMore(this, lv, adapter, mainlist);
		lv.setAdapter(adapter);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll state change while the last row is on screen; for example,
				// with 20 rows, last visible position 19 starts a load.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& !isScroll) {
					isScroll = true;
					getData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Loads the first page; this call leaves isScroll unset.
		getData(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && animImage != null) {
			animImage.start();
		}
	}

	@Override
	public void onPause() {
		// Drops the download callback so progress events stop reaching this adapter while the
		// screen is paused.
		MultiDownloadService.setDownload(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-registers a callback tied to the adapter, then redraws rows so download progress made
		// while paused is shown.
		MultiDownloadService.setDownload(new MultiDownloadCb(BaseHotGamesActivity.this,adapter));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MultiDownloadService.setDownload(null);
		super.onDestroy();
	}

	/**
	 * Here the three getters return -1, null and -1; mode -1 falls to the switch default, so the
	 * list stays empty and the retry message appears.
	 */
	public int getGameTypeId() {
		return -1;
	}

	public String getGameType() {
		return null;
	}

	public int getGameMode() {
		return -1;
	}

	/**
	 * The flag is never read. With no network it shows a toast, resets isScroll and returns.
	 */
	private void getData(boolean flag) {
		if (!NetWorkIsConnect.theNetIsOK(getApplicationContext())) {
			Toast.makeText(getApplication(),
					MyApplication.getNewId("string", "easygame_query_retry"), Toast.LENGTH_LONG)
					.show();
			isScroll = false;
			return;
		} else {

			mGameType = this.getGameType();
			mGameMode = this.getGameMode();
			mGameTypeId = this.getGameTypeId();

			// Paging values are read on the main thread and captured as finals before the worker
			// starts.
			final int start = scrollMore.getStart();
			final int ev_count = scrollMore.getEv_count();
			new Thread() {
				public void run() {
					try {
						EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService(Common.channelID);
						
						// Modes 1 to 3 page by type id, mode 4 parses mGameType as an int and
						// ignores paging, and mode 5 pages the hottest apps.
						switch (mGameMode) {
						case 1: {
							temp_list = easyplaySvr.getTopListDIYListById(
									mGameTypeId, start, ev_count);
						}
							break;
						case 2: {
							temp_list = easyplaySvr.getWeekTopNListById(mGameTypeId,
									start, ev_count);
						}
							break;
						case 3: {
							temp_list = easyplaySvr.getTotalTopNListById(mGameTypeId,
									start, ev_count);
						}
							break;
						case 4: {
							// A null or non-numeric mGameType makes parseInt throw, and the catch
							// below turns that into ERROR.
							temp_list = easyplaySvr.getSupplierApps(Integer
									.parseInt(mGameType));
						}
							break;
						case 5: {
							temp_list = easyplaySvr.getHotestApps(start, ev_count);
						}
							break;
						default:
							temp_list = null;
						}
						
						// Any non-null result counts as success, including an empty page.
						if (null != temp_list) {
							Message msg = new Message();
							msg.what = REFRESH_LIST;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Exceptions from the service call or parsing also end as ERROR, so the
						// handler always clears isScroll.
						Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Application app = mainlist.get(position);
		GameDetail gd = new GameDetail(BaseHotGamesActivity.this);
		gd.goGameDetailto(app);
	}
	
	@Override  
    public void setSelection(int position) {  
        super.setSelection(position);
    }  
}
