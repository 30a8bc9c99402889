/*
 * Shows the paged game list of one supplier, chosen by the "GameId" extra, with the supplier's
 * name, description and big icon above it. getData asks Main_Advertisements for a page, and
 * mHandler takes the reply, passes the supplier's apps to ScrollMore and, on the first page only,
 * fills the header. Scrolling to the last row asks for the next page, guarded by isScroll so only
 * one request is pending at a time. The header icon comes from a bundled drawable with the same
 * file name when one exists, and otherwise from MultiDownloadService's image loader.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.adapter.GameListViewAdapter;
import com.cyvitec.easygame.download.MultiDownloadCb;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.Main_Advertisements;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ScrollMore;
import com.cyvitec.easygame.widget.MainTitle;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Supplier;

import java.util.ArrayList;
import java.util.List;

public class VendorGameListActivity extends Activity implements AdapterView.OnItemClickListener{
	private List<Application> mainlist = new ArrayList<Application>();// 用来存放游戏应用
	private Context mContext;
	private String mGameType = null;//用来存放游戏类型
	private ListView lv = null;
	private Main_Advertisements adv;
	private GameListViewAdapter adapter = null;
	private MainTitle mainTitle;
	private LoadingDialogUtil ldu = null;
	private ScrollMore scrollMore;
	private boolean isScroll = false;//判断是否正加载数据
	private List<Application> temp_list=new ArrayList<Application>();
	private View view;
	private ImageView easygame_mainnext_icon;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Only replies with code 1010 carry a Supplier. Any other reply still reaches the
			// reset below, which clears isScroll and hides the dialog.
			case 1010:
				Supplier spr=(Supplier)msg.obj;
				temp_list = spr.getApps();
				scrollMore.updateListViewForApp(temp_list);
				// The header is filled only for the first page, so later pages do not reload the
				// icon or reset the description.
				if(scrollMore.isFirstDown()){
					String url="http://cdn.example/pic1.5/"+spr.getBigIcon();
					setImageBG(easygame_mainnext_icon, url);
					TextView easygame_mainnext_content = (TextView)view.findViewById(MyApplication.getNewId("id", "easygame_mainnext_content"));
					easygame_mainnext_content.setText(spr.getDescription());
				}
			}
			// Reset after every reply, so a failed page can be asked for again.
			isScroll=false;
			ldu.hide();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.JAR_PACKAGE_NAME=getPackageName()+".R";
		// The root view is kept in the field view so that the handler and the image callback can
		// look up children in it later.
		view = View.inflate(this,MyApplication.getNewId("layout", "easygame_vendor_game_list"), null);
		setContentView(view);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		Intent intent = getIntent();
		//根据不同Id加载数据
		final int mId =intent.getIntExtra("GameId", -1);
		mGameType = intent.getStringExtra("GameType");
		lv = (ListView) findViewById(MyApplication.getNewId("id", "easygame_vendor_list"));
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Triggers only when the scroll state changes while the last row is visible, and
				// the next page is loaded with flag true, so no loading dialog is shown.
				if(view.getLastVisiblePosition()==view.getCount()-1){
					if(!isScroll){//加载完成，否则重复加载数据
						isScroll = true;
						VendorGameListActivity.this.getData(mId,true);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { }
		});
		easygame_mainnext_icon = (ImageView)view.findViewById(MyApplication.getNewId("id", "easygame_mainnext_icon"));
		TextView easygame_supplier_name = (TextView)view.findViewById(MyApplication.getNewId("id", "easygame_supplier_name"));
		easygame_supplier_name.setText(mGameType);
		ldu = new LoadingDialogUtil(this);
		adapter = new GameListViewAdapter(this, lv, mainlist);
		scrollMore = new ScrollMore(mContext, lv, adapter, mainlist);
		lv.setAdapter(adapter);
		adv = new Main_Advertisements(mContext);
		// The first page is requested with flag false, which shows the loading dialog.
		this.getData(mId,false);
		mainTitle = (MainTitle) findViewById(MyApplication.getNewId("id", "maintitle"));
	}

	/**
	 * start and ev_count come from ScrollMore, so each call asks for the page after the rows
	 * already shown.
	 */
	private void getData(int id,boolean flag) {
		if(!flag)
			ldu.show(MyApplication.getNewId("string", "easygame_loading_wait"));
		int start = scrollMore.getStart();
		int ev_count = scrollMore.getEv_count();
		adv.getSupplierById(id, mHandler, start, ev_count);
	}


	@Override
	public void onPause() {
		MultiDownloadService.setDownload(null);
		super.onPause();
	}
	@Override
	protected void onResume() {
		this.mainTitle.checkNews();
		// A callback bound to this adapter is registered on each resume and cleared in onPause and
		// onDestroy.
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
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Application app = mainlist.get(position);
		GameDetail gd = new GameDetail(this);
		gd.goGameDetailto(app);
	}
	void setImageBG(ImageView iv, String url) {
		// Takes the text between the last "/" and the last ".", for example "logo" from an icon
		// named "logo.png", and uses it as a drawable name.
		String str = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		int iconId = mContext.getResources().getIdentifier(str, "drawable",mContext.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, and only then is the image
		// loaded from the url.
		if (iconId == 0) {
			try {
				// The tag lets the callback find this ImageView again by url once a slow download
				// finishes.
				iv.setTag(url);//分配一个tag，方便查找
				Drawable cacheImage = MultiDownloadService.getImageLoader().loadDrawable(iv, url, new ImageCallback() {
					@Override
					public void iamgeLoaded(ImageView imageView,
							Drawable imageDrawable, String imageUrl) {
						// The view is looked up by its url tag rather than through the imageView
						// argument, so the image is applied only if the view still carries that
						// url.
						ImageView imageViewByTag = (ImageView) view
								.findViewWithTag(imageUrl);// 解决加载慢图片的同时用户点击下一条指令
						if (imageViewByTag != null && imageDrawable != null)
							imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				});
				// A non-null return is used right away, and otherwise the image is set later by
				// the callback.
				if (cacheImage != null) {
					iv.setBackgroundDrawable(cacheImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			iv.setBackgroundResource(iconId);
		}
	}

}
