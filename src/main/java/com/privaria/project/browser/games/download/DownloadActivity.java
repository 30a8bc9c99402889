/*
 * Shows a two-tab screen of game downloads, one tab of finished entries and one of downloads in
 * progress, both loaded from GameDB into the same ListView. Each tab button's click handler swaps
 * the adapter and sets mFlag, which the key, click and broadcast handlers all check to know which
 * list is showing. Tapping a downloading row sends a pause or resume command to DownloadService,
 * and a confirmed long press sends a cancel. Progress comes back through a "status_change"
 * broadcast, registered in onStart and removed in onStop, which updates rows in place or drops
 * them. D-pad keys move focus between the list and the two tab buttons by index.
 */
package com.privaria.project.browser.games.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadBaseAdapter;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Current tab: 1 for the downloaded list, 2 for the downloading list; it doubles as the
	 * mFocusView index of that tab's button.
	 */
	private int mFlag = 1;
	private Button mDownloadedBtn, mDownloadingBtn;
	private ListView mDownloadListView;
	private Context mContext;
	private GameDB mGameDB;
	private ArrayList<GameObject> mDownloadedList;
	private ArrayList<GameObject> mDownloadingList;
	private DownloadedListAdapter mDownLoadedAdapter = null;
	private DownloadingListAdapter mDownloadingAdapter = null;
	private String packageName;
	private Handler handler = new Handler();
	/**
	 * Posted by the receiver once the downloading list becomes empty, so the screen switches to
	 * the downloaded tab; onPause removes it so it cannot fire after the screen is paused.
	 */
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			// 载入已下载list
			mDownloadedBtn.performClick();
		}
	};
	/**
	 * Focus targets for D-pad handling: index 0 is the list, 1 the downloaded button, 2 the
	 * downloading button, filled in initialize().
	 */
	private View[] mFocusView = new View[3];
	private int mFocusViewIndex = 0;
	/**
	 * Registered on each new downloaded adapter so a change to that list drops focus from the
	 * ListView.
	 */
	DataSetObserver mDownLoadedChangeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDownloadListView.clearFocus();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("title");
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_download_activity_view", packageName));
		mContext = this.getApplicationContext();

		initialize();
		// A missing extra defaults to 2, and any value other than 1 also opens the downloading
		// tab; the tab is selected by clicking its button so the same load path runs.
		int flag = getIntent().getIntExtra("DownloadActivity_DOWNLOADSTATUSKEY", 2);
		switch (flag) {
			case 1:
				mDownloadedBtn.performClick();
				break;
			case 2:
				mDownloadingBtn.performClick();
				break;
			default:
				mDownloadingBtn.performClick();
				break;
		}
	}

	private void initialize() {
		mGameDB = new GameDB(this);
		mDownloadedBtn = (Button) findViewById(ApplicationUtils.getResId("id", "browser_downloaded_btn", mContext.getPackageName()));
		mDownloadedBtn.setOnClickListener(downloadedListener());
		mDownloadingBtn = (Button) findViewById(ApplicationUtils.getResId("id", "browser_downloading_btn", mContext.getPackageName()));
		mDownloadingBtn.setOnClickListener(downloadingListener());
		mDownloadListView = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_download_listview", mContext.getPackageName()));
		// Lets buttons inside a row, such as the downloaded rows' install and delete buttons, take
		// focus.
		mDownloadListView.setItemsCanFocus(true);
		mDownloadListView.setOnItemLongClickListener(this);
		mDownloadListView.setOnItemClickListener(this);

		mFocusView[0] = mDownloadListView;
		mFocusView[1] = mDownloadedBtn;
		mFocusView[2] = mDownloadingBtn;
	}

	/**
	 * Selecting the downloaded tab makes the ListView itself unfocusable; the downloading tab
	 * makes it focusable again.
	 */
	private View.OnClickListener downloadedListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
            	mFocusViewIndex = 1;
                mDownloadListView.setFocusable(false);
                downLoadedMethod();
            }
        };
	}
    /**
     * Moving focus onto a tab button also clicks it, so D-pad navigation between the buttons
     * switches tabs and reloads the list.
     */
    private void setFocusViewByIndex(int index){
		mFocusView[index].requestFocus();
		if(mFocusView[index] instanceof Button){
			Button view = (Button)mFocusView[index];
			view.performClick();
		}
    }
	/**
	 * The superclass handles the key first, and its result is replaced with true only when a move
	 * below happens. Example: on the downloading tab (mFlag 2) with focus in the list (index 0),
	 * LEFT sets index 1, so the downloaded button is focused and clicked; DOWN from the list
	 * instead returns to the current tab's button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if(mFocusViewIndex>0){
					mFocusViewIndex = 0;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(mFocusViewIndex==0){
					mFocusViewIndex = mFlag;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(mFocusViewIndex==2){
					mFocusViewIndex = 1;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}else if(mFocusViewIndex==0 && mFlag==2){
					mFocusViewIndex = 1;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(mFocusViewIndex==1){
					mFocusViewIndex = 2;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}else if(mFocusViewIndex==0 && mFlag==1){
					mFocusViewIndex = 2;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}
				break;
		}
		return result;
    }
	private void downLoadedMethod() {
		mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloaded_clicked", packageName));
		mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloading_btn", packageName));
		int size = 0;
		mFlag = 1;
		// Reloaded from the database on every switch, so the list reflects deletions and finished
		// downloads.
		mDownloadedList = mGameDB.getAllDownloaded();
		size = mDownloadedList != null ? mDownloadedList.size(): 0;
		mDownLoadedAdapter = new DownloadedListAdapter(this, mDownloadedList, mDownloadedBtn);
		mDownloadListView.setAdapter(mDownLoadedAdapter);
		// Only this path attaches the focus observer; the adapter built in onResume has none.
		mDownLoadedAdapter.registerDataSetObserver(mDownLoadedChangeObserver);
	}

	private View.OnClickListener downloadingListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFocusViewIndex = 2;
				mDownloadListView.setFocusable(true);
				downLoadingMethod();
			}
		};
	}
	private void downLoadingMethod(){
		mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloaded_btn", packageName));
		mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloading_clicked", packageName));
		mFlag = 2;
		setDownloadingList();
	}
	/**
	 * 以下方法是实现下载状态变化的广播
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intent = new IntentFilter();
		intent.addAction("status_change");
		registerReceiver(mDownloadStatus, intent);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(runable);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, so status broadcasts are only received while the
		// activity is started.
		unregisterReceiver(mDownloadStatus);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mFlag == 1) {
			mDownloadedList = mGameDB.getAllDownloaded();
			mDownLoadedAdapter = new DownloadedListAdapter(this, mDownloadedList,
					mDownloadedBtn);
			mDownloadListView.setAdapter(mDownLoadedAdapter);
		} else {
			setDownloadingList();
		}
	}

	/**
	 * 载入downloading list
	 */
	private void setDownloadingList(){
		mDownloadingList = mGameDB.getDownloading();
		if (mDownloadingList != null) {
			mDownloadingList.size();
		}
		mDownloadingAdapter = new DownloadingListAdapter(this,
				mDownloadingList);
		mDownloadListView.setAdapter(mDownloadingAdapter);
	}
	/**
	 * 长按一个下载中的item项目，询问是否取消下载
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Long presses on the downloaded tab are consumed without action; returning true also
		// keeps the press from reaching onItemClick.
		if (mFlag == 1) {
			// 已下载列表长按不做处理
		} else {
			if (mFlag == 2) {
				final GameObject obj = mDownloadingList.get(position);
				if (obj != null) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					TextView txtTips = new TextView(mContext);
					txtTips.setText("\t您确定取消下载“ " + obj.getName() + " ”吗 ?");
					txtTips.setTextSize(16);
					txtTips.setTextColor(Color.WHITE);
					alertDialog.setTitle("提示");
					alertDialog.setView(txtTips);
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mDownloadingList != null
											&& mDownloadingList.size() >= 1) {
										// Setting status 2 makes downloadChange send the cancel
										// command before the row is removed locally and from
										// Common.myDowningHasMap.
										obj
												.setDownloadstatus(2);
										downloadChange(obj);
										mDownloadingList.remove(obj);
										Common.myDowningHasMap.remove(obj.getId());
										mDownloadingAdapter.notifyDataSetChanged();
									
									}
								}
							});
					alertDialog.setNegativeButton("取消", null);
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			}
		}
		return true;
	}

	/**
	 * On the downloading tab a tap toggles the item between status 3 and 6 through downloadChange.
	 */
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		if (mFlag == 1) {
			// 已下载列表点击不做处理
		} else {
			if (mFlag == 2
					&& mDownloadingList != null
					&& mDownloadingList.size() > 0) {
				GameObject obj = mDownloadingList.get(position);
				if (obj != null) {
					downloadChange(obj);
				}
			}
		}
	}
	/**
	 * 下载状态变化，其中包括下载队列里面的item被点击后
	 */
	private void downloadChange(GameObject obj) {
		if (obj != null) {
			int state = obj.getDownloadstatus();
			int id = obj.getId();
			 LOG.d(true,"DownloadActivity","now download state is :" + state);
			switch (state) {
				case 3:
					Intent intent = new Intent(this,DownloadService.class);
					intent.setAction("download_cmd_pause_download");
					intent.putExtra("track_id",id);
					intent.putExtra("easyGameId",obj.getEasyGameId());
					startService(intent);
					obj.setDownloadstatus(6);
					break;
				case 6:
					Intent intent_resume = new Intent(this,DownloadService.class);
					intent_resume.setAction("download_cmd_pause_resume_download");
					intent_resume.putExtra("track_id",id);
					intent_resume.putExtra("easyGameId",obj.getEasyGameId());
					startService(intent_resume);
					obj.setDownloadstatus(3);
					break;
				case 2:
					Intent intent_cancle = new Intent(this,
							DownloadService.class);
					intent_cancle .setAction("download_cmd_cancel_download");
					intent_cancle .putExtra("track_id", id);
					intent_cancle.putExtra("easyGameId",obj.getEasyGameId());
					startService(intent_cancle);
					break;
			}
		}
	}
	/**
	 * 下载变化结果通知该activity
	 * 下载中状态同步，以及通知已下载列表，刷新当前已下载项目
	 */
	private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The track id is mapped to a list position through the adapter's itemIdPositionMaps;
			// an unknown id, or any tab other than downloading, makes the broadcast do nothing.
			int trackId = intent.getIntExtra("track_id", -1);
			int easyGameId = intent.getIntExtra("easyGameId", 0);

			// A broadcast without a status is treated as status 3.
			int status = intent.getIntExtra("download_status",
					3);
			int index = -1;
			
			int progress = intent.getIntExtra("download_percent", -1);

			long fileSize =  intent.getLongExtra("download_file_size",0l);
			 LOG.d(true,"DownloadActivity","接收到下载进度的广播,进度为: " + progress + " fileSize: " + fileSize);
			if (mFlag == 2 && mDownloadingAdapter != null && mDownloadingAdapter.itemIdPositionMaps.get(trackId) != null) {
				index  = mDownloadingAdapter.itemIdPositionMaps.get(trackId);
				
				if (index <= mDownloadingList.size()) {
					// Status 1 removes the row; when the last row goes, the tab switch is delayed
					// 3000 ms instead of refreshing an empty list.
					if (status == 1) {
						try {
							mDownloadingList.remove(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (mDownloadingList.size() == 0) {
							handler.postDelayed(runable, 3000);
						} else {
							mDownloadingAdapter.notifyDataSetChanged();
						}
					} else {
						DownloadStatus downloadStatus = new DownloadStatus();
						downloadStatus.progress = progress;
						downloadStatus.status = status;
						downloadStatus.fileSize = fileSize;
						// The status is stored per position so the adapter can use it when it
						// binds the row again, while a visible row's view is updated directly
						// below without a full refresh.
						mDownloadingAdapter.positionStatusMap.put(index,downloadStatus);
						DownloadBaseAdapter.ViewHolder viewHolder = mDownloadingAdapter.getViewHolder(index);
						if(viewHolder!=null){
							// Negative statuses are stored in the map but do not touch the row
							// view or the item.
							if(status>=0){
								DownloadingItemView downloadingItemView = (DownloadingItemView)viewHolder.view;
								downloadingItemView.updateDownloadProgressAndStatus(progress, status, fileSize);
								if(mDownloadingList!= null && mDownloadingList.size() > 0){
									try {
										GameObject obj = mDownloadingList.get(index);
										if(obj!=null){
											// Keeps the item's status in step with the service so
											// the next tap in downloadChange picks the right
											// command.
											obj.setDownloadstatus(status);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}									
							}							
						} 
						
					}
				}
			}
		}
	};
}
