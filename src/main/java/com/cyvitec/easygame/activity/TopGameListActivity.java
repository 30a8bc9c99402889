/*
 * Shows a paged list of games whose source is picked by the "GameType" extra, and opens a game's
 * detail page when a row is tapped. getDataByType sends the request to a Main_Advertisements call
 * or, for other types, to a background thread in getData; every reply ends in mHandler, which
 * passes a page to ScrollMore, clears isScroll and hides the loading dialog. The isScroll flag and
 * temp_list are shared between the scroll listener, the worker thread and the handler, so a new
 * page is asked for only after the last one has been answered. While the screen is resumed, a
 * download callback bound to the adapter is registered with MultiDownloadService, and it is
 * cleared on pause and destroy.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.GameListViewAdapter;
import com.cyvitec.easygame.download.MultiDownloadCb;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.Main_Advertisements;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NetWorkIsConnect;
import com.cyvitec.easygame.utils.ScrollMore;
import com.cyvitec.easygame.widget.MainTitle;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class TopGameListActivity extends Activity implements AdapterView.OnItemClickListener{

	private List<Application> mainlist = new ArrayList<Application>();// 用来存放游戏应用
	private GameListViewAdapter adapter;
	private Context mContext;
	private MainTitle mainTitle;
	private int mGameType=0;
	private ScrollMore scrollMore;
	private final int REFRESH_LIST = 1;
	private final int ERROR = 2;
	private ListView lv = null;
	String gameTitle = "";
	LoadingDialogUtil ldu = null;
	private boolean isScroll = false;//判断是否正加载数据
	private List<Application> temp_list=new ArrayList<Application>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before the first getNewId lookup below, because layout, view ids and strings
		// are all resolved through getNewId.
		MyApplication.JAR_PACKAGE_NAME=getPackageName()+".R";
		mGameType=getIntent().getIntExtra("GameType", 0);
		gameTitle=getIntent().getStringExtra("GameTitle");
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_vendor_game_list1"));
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		ldu = new LoadingDialogUtil(this);
		TextView easygame_recom_name = (TextView)findViewById(MyApplication.getNewId("id", "easygame_recom_name"));
		easygame_recom_name.setText(gameTitle);
		lv = (ListView) findViewById(MyApplication.getNewId("id", "easygame_vendor_list"));
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the scroll state changes while the last row is visible. For
				// example, with 20 rows and the last visible position at 19, the next page is
				// requested with flag true, so no loading dialog is shown.
				if(view.getLastVisiblePosition()==view.getCount()-1){
					// isScroll stays true until mHandler or the no-network branch of getData
					// clears it, so further scrolling does not send duplicate requests.
					if(!isScroll){
						isScroll = true;
						getDataByType(mGameType, true);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { }
		});
		mainTitle = (MainTitle) findViewById(MyApplication.getNewId("id", "maintitle"));
		adapter = new GameListViewAdapter(this, lv, mainlist);
		scrollMore = new ScrollMore(mContext, lv, adapter, mainlist);
		lv.setAdapter(adapter);
		// The first load passes flag false, which shows the loading dialog.
		getDataByType(mGameType, false);
	}


	@Override
	public void onPause() {
		MultiDownloadService.setDownload(null);
		super.onPause();
	}
	@Override
	protected void onResume() {
		this.mainTitle.checkNews();
		// A new callback bound to this adapter is registered on every resume, and onPause and
		// onDestroy clear it again.
		MultiDownloadService.setDownload(new MultiDownloadCb(this,adapter));
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		MultiDownloadService.setDownload(null);
		super.onDestroy();
	}
	/**
	 * Runs the request off the UI thread and reports back only through mHandler: REFRESH_LIST when
	 * a list arrived, ERROR on a null result or an exception. The branch is chosen by the field
	 * mGameType: 0 uses getLatestTopNList, and any other value that reaches here uses
	 * getHotestApps.
	 */
	private void getData(){
		if(NetWorkIsConnect.theNetIsOK(getApplicationContext())){
			// Paging values are read on the UI thread before the thread starts, and the thread
			// keeps these copies.
			final int start = scrollMore.getStart();
			final int ev_count = scrollMore.getEv_count();
			new Thread(){
				@Override
				public void run() {
					try{
						EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService(Common.channelID);
						if(mGameType == 0){
							// temp_list is written here on the worker thread and read later by
							// mHandler on the UI thread.
							temp_list= easyplaySvr.getLatestTopNList(null,start, ev_count);// 顶部精品下的软件名字list
						}else{
							temp_list = easyplaySvr.getHotestApps(start, ev_count);// 精品推荐
						}
						if (temp_list != null) {
							Message msg = new Message();
							msg.what = REFRESH_LIST;
							mHandler.sendMessage(msg);
						} else {//服务器出现异常
							Message msg = new Message();
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();//网络出现异常
						msg.what = ERROR;
						mHandler.sendMessage(msg);
					}
				};
			}.start();
		}else{
			// With no network no message is posted, so isScroll is cleared and the loading dialog
			// closed here.
			Toast.makeText(getApplication(), MyApplication.getNewId("string", "easygame_query_retry"), Toast.LENGTH_LONG).show();
			isScroll = false;
			ldu.hide();
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// REFRESH_LIST replies from getData already left their list in temp_list. Every other
			// reply, including those from Main_Advertisements and ERROR, takes the list from
			// msg.obj, and ERROR messages carry no obj.
			if(msg.what!=REFRESH_LIST)
				temp_list=(List<Application>)msg.obj;
			scrollMore.updateListViewForApp(temp_list);
			isScroll = false;
			ldu.hide();
		};
	};
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// position indexes mainlist, the same list given to both the adapter and ScrollMore.
		Application app = mainlist.get(position);
		GameDetail gd = new GameDetail(this);
		gd.goGameDetailto(app);
	}

	/**
	 * Negative types pick a server list: -1, -2 and -3 map to famous lists 1, 2 and 3, and -4
	 * loads the DIY list whose id comes from the "diyid" extra, defaulting to -1. Every other type
	 * goes to getData, which reads the field rather than this parameter.
	 */
	private void getDataByType(int mGameType,boolean flag){
		if(!flag)
			ldu.show(MyApplication.getNewId("string", "easygame_loading_wait"));
		int start = scrollMore.getStart();
		int ev_count = scrollMore.getEv_count();
		Main_Advertisements adv = new Main_Advertisements(mContext);
		if(mGameType==-1)
			adv.getFamousGameMoreAppList(1, mHandler, start, ev_count);
		else if(mGameType==-2){
			adv.getFamousGameMoreAppList(2, mHandler, start, ev_count);
		}else if(mGameType==-3){
			adv.getFamousGameMoreAppList(3, mHandler, start, ev_count);
		}else if(mGameType==-4){
			int id = getIntent().getIntExtra("diyid", -1);
			adv.getDIYAppListById(id, mHandler, start, ev_count);
		}else
			getData();
	}
}
