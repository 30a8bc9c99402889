/*
 * Shows two collapsible lists on one screen, installed games and games with available updates,
 * each with a count label. onResume marks the screen as in front, reloads data through getData and
 * registers a MultiDownloadCb with the download service, and onPause clears it. Results arrive
 * through the shared handler: code 100 rebuilds the installed list from local storage, 1024
 * replaces the update list, and 608 opens a game detail screen. generateGames and
 * generateGamesUpdate create each adapter on first use and afterwards only swap its data, so each
 * ListView keeps one adapter for the activity's life.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.DownloadMyGameAdapter;
import com.cyvitec.easygame.adapter.DownloadUpdateAdapter;
import com.cyvitec.easygame.download.MultiDownloadItem;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.AppUpdateUtil;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.MyGameUtil;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerTab2Activity extends Activity implements AdapterView.OnItemClickListener {

	private Context mContext;
	// 已安装游戏ListView
	private ListView lvInstall;
	// 正在更新游戏ListView
	private ListView lvUpdate;
	//已安装游戏Adapter
	private DownloadMyGameAdapter dma;
	//正在更新Adapter
	private DownloadUpdateAdapter dua;
	//已安装游戏数量TextView
	private TextView tvInstall;
	//正在更新游戏数量TextView
	private TextView tvUpdate;
	//点击更新游戏RelativeLayout
	private RelativeLayout rlUpdate;
	//点击安装游戏RelativeLayout
	private RelativeLayout rlInstall;

	/**
	 * Supplies both the locally stored game list and the network request that reports back through
	 * handler.
	 */
	private MyGameUtil mgu;

	private List<GameInfor> listGi;
	/**
	 * The update list last shown; onItemClick indexes it by row position, so it must stay in step
	 * with what the update adapter displays.
	 */
	private List<Application> listApp;
	// Whether this activity is currently between onResume and onPause
	private boolean isFront;
	/**
	 * Created on the UI thread while the activity is constructed, so its messages run there; it is
	 * handed to both adapters, MyGameUtil and AppUpdateUtil as their reply channel.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				// 本地获取我的游戏数据
				listGi = mgu.getMyGameList();
				// A null local list leaves the previous adapter contents and count text untouched;
				// an empty one also clears the update list.
				if (listGi != null) {
					generateGames(listGi);
					if (listGi.isEmpty()) {
						listApp = new ArrayList<Application>();
						generateGamesUpdate(listApp);
					}
				} 
			} else if (msg.what == 1024) {
				//获得需更新游戏应用列表
				listApp = (List<Application>) msg.obj;
				// msg.obj is assumed non-null here; an empty update list shows an empty list.
				generateGamesUpdate(listApp);
			} else if (msg.what == 608) {
				//进入游戏详情界面
				Application app = (Application) msg.obj;
				GameDetail gd = new GameDetail(mContext);
				gd.goGameDetailto(app);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ApplicationUtils.getResId("layout", "easygame_download_app", mContext.getPackageName()));
		mgu = new MyGameUtil(mContext);
		lvUpdate = (ListView) findViewById(ApplicationUtils.getResId("id", "easygame_download_app_cc", mContext.getPackageName()));
		lvUpdate.setOnItemClickListener(this);
		lvInstall = (ListView) findViewById(ApplicationUtils.getResId("id", "easygame_download_app_ii", mContext.getPackageName()));
		lvInstall.setOnItemClickListener(this);
		tvUpdate = (TextView) findViewById(ApplicationUtils.getResId("id", "easygame_download_cc_text", mContext.getPackageName()));
		tvInstall = (TextView) findViewById(ApplicationUtils.getResId("id", "easygame_download_ii_text", mContext.getPackageName()));
		rlUpdate = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "easygame_download_ingrl", mContext.getPackageName()));
		rlInstall = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "easygame_download_edrl", mContext.getPackageName()));
		
		rlUpdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Only VISIBLE and GONE are toggled; a list set to INVISIBLE elsewhere stays as it
				// is.
				int vi = lvUpdate.getVisibility();
				if(vi == View.VISIBLE) {
					lvUpdate.setVisibility(View.GONE);
				} else if(vi == View.GONE){
					lvUpdate.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Same toggle for the installed list, driven by its own header row.
		rlInstall.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int vi = lvInstall.getVisibility();
				if(vi == View.VISIBLE) {
					lvInstall.setVisibility(View.GONE);
				} else if(vi == View.GONE){
					lvInstall.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 目的：将游戏列表加载到ListView中
	 */
	protected void generateGames(List<GameInfor> listData) {
		// The first call builds the adapter with the list and handler and attaches it; later calls
		// only replace its data and notify, so the ListView is never given a second adapter.
		if (dma == null) {
			dma = new DownloadMyGameAdapter(mContext, lvInstall, listData,
					handler);
			lvInstall.setAdapter(dma);
		} else {
			dma.setListData(listData);
			dma.notifyDataSetChanged();
		}
		// The label is the count followed by a localized suffix, for example 3 games gives "3"
		// plus that suffix; listData must not be null here.
		tvInstall.setText(listData.size()+getResources().getString(ApplicationUtils.getResId("string", "easygame_download_number", mContext.getPackageName())));
	}
	
	protected void generateGamesUpdate(List<Application> list) {
		if (dua == null) {
			dua = new DownloadUpdateAdapter(mContext, lvUpdate, list,
					handler);
			lvUpdate.setAdapter(dua);
		} else {
			dua.setListData(list);
			dua.notifyDataSetChanged();
		}
		// While in front, re-registers the download callback so progress events redraw the adapter
		// that now holds this list.
		if (isFront) {
			MultiDownloadService.setDownload(new MultiDownloadCb(mContext, dua));
		}
		tvUpdate.setText(list.size()+getResources().getString(ApplicationUtils.getResId("string", "easygame_download_number", mContext.getPackageName())));
	}

	/**
	 * Forwards download events to this screen: start, progress, pause and error only redraw the
	 * given adapter, an error also shows a retry toast, and a finished download reloads both lists
	 * through getData; AllPause does nothing.
	 */
	public class MultiDownloadCb implements MultiDownloadItem.DownloadItemCb {
		private Context context;
		private BaseAdapter adapter;

		public MultiDownloadCb(Context context, BaseAdapter adapter) {
			this.context = context;
			this.adapter = adapter;
		}

		@Override
		public void DownloadError(String name) {
			Toast.makeText(context, MyApplication.getNewId("string", "easygame_download_again"), Toast.LENGTH_LONG).show();
			// The adapter is null when the callback was registered before any update list arrived;
			// the event then only shows the toast.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void DownloadFinish(String name) {
			getData();
		}

		@Override
		public void DownloadStart(String name) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void DownloadUpdate(String name, int pro, long position) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void DownloadPause(String name, long position) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void AllPause() {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
		getData();
		// getData only starts the update request, so dua may still be null here on the first
		// resume; generateGamesUpdate registers again once the adapter exists.
		MultiDownloadService.setDownload(new MultiDownloadCb(mContext, dua));
	}

	/**
	 * The update check runs only when the local list has at least one game, while the network
	 * request below always runs, so an empty local list still gets a network refresh.
	 */
	private void getData() {
				// 本地获取我的游戏数据
				listGi = mgu.getMyGameList();
				if (listGi != null && listGi.size() > 0) {
					generateGames(listGi);
					//获取需要更新应用列表
					new AppUpdateUtil(mContext).getUpdateApp(listGi, handler);
				}
				mgu.getMyGameListByNet(handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
		// Clearing the service callback stops download events from calling into this activity
		// while it is not in front; onResume sets a fresh one.
		MultiDownloadService.setDownload(null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the installed list only change an image inside the tapped row through its
		// adapter; taps on the update list open the detail screen for the matching entry in
		// listApp.
		if (parent == lvInstall) {
			dma.changeImageVisable(view, position);
		} else if (parent == lvUpdate) {
			GameDetail gd = new GameDetail(mContext);
			gd.goGameDetailto(listApp.get(position));
		}
	}
}
