/*
 * Shows one recommendation column as a paged game list. onCreate reads the column id and title
 * from the launching Intent, wires the list, and requests the first page through
 * Main_Advertisements, whose reply arrives in mHandler. Scrolling to the last row requests the
 * next page through getData, and the isScroll flag blocks further requests until the handler has
 * processed a reply. On the first page only, the handler also fills the header image and
 * description. onResume and onPause attach and detach a download callback tied to the adapter.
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
import com.privaria.easyplay.bean.rom.Recommend;

import java.util.ArrayList;
import java.util.List;

public class GameColumeActivity extends Activity {

	private Context mContext;
	private MainTitle mainTitle;
	private Main_Advertisements adv;
	private LoadingDialogUtil dialogUtil;
	private List<Application> mainlist = new ArrayList<Application>();
	private ListView mListView = null;
	private GameListViewAdapter adapter = null;
	private ImageView easygame_mainnext_icon;
	private ScrollMore scrollMore;
	private boolean isScroll = false;
	private List<Application> temp_list = new ArrayList<Application>();
	private String mGameType;
	private View view;
	
	/**
	 * Runs on the thread that created the activity, so the list, header views and dialog are
	 * touched only there, even though the replies come from the request made in getData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of getRecommendById; each page is handed to ScrollMore, which adds it to the
			// list; isScroll is cleared below so the next scroll to the bottom can ask for another
			// page.
			case 1009:
				Recommend recommend=(Recommend) msg.obj;
				temp_list = recommend.getApps();
				scrollMore.updateListViewForApp(temp_list);
				if(scrollMore.isFirstDown()){
					// The image address is a fixed prefix plus the recommendation's big icon name,
					// and setImageBG later takes the file name back out of it.
					String url="http://easyplay.gamevendor.example/EasyPlay/pic1.5/"+recommend.getBigIcon();
					setImageBG(easygame_mainnext_icon, url);
					TextView easygame_mainnext_content = (TextView) GameColumeActivity.this.view.findViewById(MyApplication.getNewId("id", "easygame_mainnext_content"));
			        easygame_mainnext_content.setText(recommend.getDescription());
				}
				break;
			}
			// Runs for every message, so the loading dialog is hidden and paging re-armed even for
			// message codes that are not handled.
			isScroll = false;
			dialogUtil.hide();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored in a shared static field before any MyApplication.getNewId call in this method,
		// since every view and layout below is looked up through getNewId.
		MyApplication.JAR_PACKAGE_NAME=getPackageName()+".R";

		mContext = this;
		view = View.inflate(this, MyApplication.getNewId("layout", "easygame_commend_colume"), null);
		setContentView(view);
		Intent intent=getIntent();
		
		// The default is -1 when the Intent has no "GameId" extra, and that value is passed
		// unchanged to every getRecommendById call.
		final int mId = intent.getIntExtra("GameId", -1);
		mGameType = intent.getStringExtra("GameType");
		
		mainTitle= (MainTitle)findViewById(MyApplication.getNewId("id", "maintitle"));
		mListView = (ListView) view.findViewById(MyApplication.getNewId("id", "easygame_list"));

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This fires when the scroll state changes while the last row is visible. For
				// example, with 20 rows and a last visible position of 19, it sets isScroll and
				// asks for the next page. The flag stops repeated state changes from sending
				// duplicate requests.
				if(view.getLastVisiblePosition() == view.getCount() -1&& !GameColumeActivity.this.isScroll) {
					GameColumeActivity.this.isScroll = true;
					getData(mId,true);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				GameDetail gd=new GameDetail(GameColumeActivity.this);
				// mainlist is the same list object given to the adapter and ScrollMore, so
				// position indexes the row that was tapped.
				gd.goGameDetailto(mainlist.get(position));
			}
		});

		TextView easygame_recom_name = (TextView) view.findViewById(MyApplication.getNewId("id", "easygame_recom_name"));
		easygame_recom_name.setText(mGameType);

		easygame_mainnext_icon = (ImageView) view.findViewById(MyApplication.getNewId("id", "easygame_mainnext_icon"));

		dialogUtil = new LoadingDialogUtil(this);
		adv = new Main_Advertisements(mContext);
		adapter = new GameListViewAdapter(this,mListView, mainlist);
		// ScrollMore is built after the adapter because it takes the adapter, and it keeps the
		// paging offset that getData reads.
		scrollMore = new ScrollMore(mContext, mListView, adapter, mainlist);
		mListView.setAdapter(adapter);
		// The first load passes false so that the loading dialog is shown. Later page loads pass
		// true and show no dialog.
		getData(mId,false);
	}

	/**
	 * The parameter isScroll hides the field of the same name. Here it decides only whether the
	 * dialog appears. The start and count values come from ScrollMore, so ScrollMore, not this
	 * activity, tracks which page comes next.
	 */
	private void getData(final int mId, boolean isScroll) {
		if (!isScroll) {
			dialogUtil.show(MyApplication.getNewId("string", "easygame_loading"));
		}
		int start = scrollMore.getStart();
		int ev_count = scrollMore.getEv_count();
		adv.getRecommendById(mId,mHandler,start,ev_count);
	}
	
	@Override
	protected void onResume() {
		mainTitle.checkNews();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// The callback is registered only while the activity is visible, and onPause clears it by
		// passing null.
		MultiDownloadService.setDownload(new MultiDownloadCb(mContext,adapter));
		super.onResume();
	}

	@Override
	protected void onPause() {
		MultiDownloadService.setDownload(null);
		super.onPause();
	}
	
	void setImageBG(ImageView iv,String url) {
		// The drawable name is the text between the last '/' and the last '.'. For example, an
		// icon "abc.png" gives "abc". getIdentifier returns 0 when no bundled drawable has that
		// name, and only then is the image downloaded.
		String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		int resID = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
		if (resID == 0) {
			try {
				// The URL is stored as the view's tag so the asynchronous callback can find the
				// view again with findViewWithTag. If the tag has changed by then, the lookup
				// fails and nothing is drawn.
				iv.setTag(url);
				Drawable cachedImage = MultiDownloadService.getImageLoader().loadDrawable(iv, url, new ImageCallback() {
					public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
						imageView = (ImageView) view.findViewWithTag(imageString);
						if (imageView != null && imageDrawable != null) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				// A non-null return is applied at once. The callback covers a drawable that is
				// delivered later.
				if (cachedImage != null) {
					iv.setBackgroundDrawable(cachedImage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			iv.setBackgroundResource(resID);
		}
	}
	
}
