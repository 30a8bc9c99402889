/*
 * Shows a pull-down news list that loads its first page on creation, refreshes from offset 0 when
 * pulled, appends pages of 20 when scrolled to the end, and reloads when the user picks a type in
 * a header popup. Results come back to the shared handler either by message code (702 for a list,
 * 601 for game detail, 602 for comments) or as runnables posted from worker threads. The list, the
 * paging offset and the selected type are static fields, so they outlive the activity and are
 * shared by every instance.
 */
package com.cyvitec.easygame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvitec.easygame.adapter.NewsListAdapter;
import com.cyvitec.easygame.utils.ApplicationUtil;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.Trends;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.HeaderView;
import com.cyvitec.easygame.widget.PullDownListView;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表，支持下拉刷新、加载更多和按类型筛选
 */
@SuppressLint("InlinedApi")
public class EasyGame_News_Activity extends Activity implements HeaderView.OnHeaderClickListener, PullDownListView.OnRefreshListioner {
    
	
	private PullDownListView mPullDownView;
	
    private Handler handler;
    
    private ListView easygame_news_list;
    
	private NewsListAdapter nla;
	
	/**
	 * Static, so loaded items outlive this activity; the handler and the worker callbacks replace
	 * or extend it, and onLoadMore uses its size as the next offset.
	 */
	private static List<News> news = new ArrayList<News>();
	
	private Trends trends;
	
	private HeaderView hv;
	
	private ImageView ivMore;
	
	private PopupWindow popupHead;
	
	private Button btGoto;
	
	private View mView;
	
	private RadioGroup rgFilterOptions;
	
	private RadioButton rbAllNews;
	
	private RadioButton rbAppNews;
	
	private RadioButton rbCommentNews;
	
	private RadioButton rbActivityNews;
	
	private LoadingDialogUtil ldu;
	
	private Context mContext;
	
	/**
	 * Offset of the next page, set from news.size() just before each load-more request.
	 */
	private static int currentIndex = 0;
	
	/**
	 * Type passed to the service on refresh and load-more: 0 for all news, otherwise a
	 * News.NewsType index. initFilter resets it to 0 each time the activity is created.
	 */
	private static int currentSelectNewsType = 0;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(MyApplication.getNewId("layout", "easygame_news_activity"));
        
        mPullDownView = (PullDownListView)findViewById(ApplicationUtils.getResId("id", "sreach_list", mContext.getPackageName()));
        mPullDownView.setMore(true);
		mPullDownView.setRefreshListioner(this);
		// Fires on every scroll state change rather than on each scroll step, so a load-more
		// starts whenever scrolling starts or stops with the last row visible; for example, a last
		// visible position of 19 with a count of 20 triggers it.
		mPullDownView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount()-1) {
					onLoadMore();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
		});
		
        btGoto = (Button) findViewById(MyApplication.getNewId("id", "news_bt_goto"));
        easygame_news_list = (ListView)findViewById(MyApplication.getNewId("id", "easygame_news_list"));
        easygame_news_list.setDivider(null);
        easygame_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 	
				// The row's tag is the adapter's ViewHolder, and the bound News sits on its
				// itemNewsGoto view, so the click needs no position lookup.
				NewsListAdapter.ViewHolder vh = (NewsListAdapter.ViewHolder)arg1.getTag();
				News news = (News)vh.itemNewsGoto.getTag();
				// Game news and comment news fetch the Application asynchronously and finish in
				// the handler under 601 or 602, and only the 601 path shows the loading dialog.
				// Activity news opens the activity page directly with the associated id. Other
				// subtypes do nothing.
				if (news.getNewsSubType() == News.NewsType.GAME_USUALLY_NEWS.getIndex()) {
					ApplicationUtil appUtil = new ApplicationUtil(mContext);
					appUtil.getApplicationById(news.getAssociationId(), handler, 601);
					ldu.show(MyApplication.getNewId("string", "easygame_loading"));
				} else if (news.getNewsSubType() == News.NewsType.GAME_COMMENT_NEWS.getIndex()) {
					ApplicationUtil appUtil = new ApplicationUtil(mContext);
					appUtil.getApplicationById(news.getAssociationId(), handler, 602);
				} else if (news.getNewsSubType() == News.NewsType.ACTIVITY_NEWS.getIndex()) {
					Intent intent = new Intent();
	    			intent.setClass(mContext, EasyGame_ActivityPlace_Activity.class);
	    			intent.putExtra("activity_id", news.getAssociationId());
	    			mContext.startActivity(intent);
				}
				
			}
		});
        
        hv = (HeaderView) findViewById(MyApplication.getNewId("id", "easygame_news_header"));
        ivMore = (ImageView) findViewById(MyApplication.getNewId("id", "header_rbtn_img"));
        hv.setOnHeaderClickListener(this);
        hv.setBackGroundColor(MyApplication.getNewId("color", "easygame_user_background"));
        hv.setHeaderTitleColor(MyApplication.getNewId("color", "easygame_activity_tab"));
        // Created on the main thread, so handleMessage runs there and never before onCreate
        // returns; that is why ldu, assigned further down, is already set when hide() is called
        // first for every message code.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	ldu.hide();
                switch (msg.what) {
				case 702:
					// Clears the old list before swapping in the new one, which gets a new adapter,
					// so an empty result shows an empty list.
					news.clear();
					// If msg.obj is null, news becomes null and the previous adapter stays on the
					// list.
					news = (List<News>)msg.obj;
					if (news != null) {
						nla = new NewsListAdapter(mContext, easygame_news_list, news);
						easygame_news_list.setAdapter(nla);
					}
					break;
				case 601:
					new GameDetail(mContext).goGameDetailto((Application)msg.obj);
					ldu.hide();
					break;
				case 602:
					new GameDetail(mContext).goCommensto((Application)msg.obj);
					break;
				default:
					break;
				}
            }
        };
        this.trends = new Trends(this.mContext);
        // Starts the first load; the loading dialog shown just below is hidden by the handler when
        // a message arrives.
        trends.getTrends(this.handler);
        ldu = new LoadingDialogUtil(mContext);
        ldu.show(MyApplication.getNewId("string", "easygame_loading"));
        // Builds the filter popup and resets the stored type to all news.
        initFilter();
        
    }
    
    @Override
	protected void onDestroy() {
        super.onDestroy();
        
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		
	}
    
    
    @Override
    public void OnHeaderClick(View v, int option) {
        // Option 1 is the back control, and option 7 toggles the filter popup anchored under the
        // ivMore image; other options are ignored.
        switch (option) {
        case 1:
            goBack();
            break;
        case 7:
            if (popupHead != null) {
                if (popupHead.isShowing()) {
                    popupHead.dismiss();
                } else {
                	// Syncs the radio buttons to the stored pref index (0 to 3) before showing, so
                	// the popup marks the type currently in use; an unknown value leaves the group
                	// as it was.
                	switch (UserPreferenceUtil.getIntPref(mContext, "news_type", 0)){
                	case 0:
            			rbAllNews.setChecked(true);
            			break;
                	case 1:
                		rbAppNews.setChecked(true);
            			break;
                	case 2:
                		rbCommentNews.setChecked(true);
            			break;
                	case 3:
                		rbActivityNews.setChecked(true);
            			break;
        			default:
        				break;
            		};
                    popupHead.showAsDropDown(ivMore);

                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds the filter popup once per activity creation. Each choice stores two different values:
     * the pref "news_type" holds the button's position 0 to 3, used to re-check the right button,
     * while currentSelectNewsType holds the service's type index, used for paging.
     */
    private void initFilter(){
    	mView = getLayoutInflater().inflate(ApplicationUtils.getResId("layout", "easygame_change_news_type", mContext.getPackageName()), null);
    	rgFilterOptions = (RadioGroup)mView.findViewById(ApplicationUtils.getResId("id", "rg_news_types", mContext.getPackageName()));
    	rbAllNews = (RadioButton)mView.findViewById(ApplicationUtils.getResId("id", "rb_all_news", mContext.getPackageName()));
    	rbAppNews = (RadioButton)mView.findViewById(ApplicationUtils.getResId("id", "rb_app_news", mContext.getPackageName()));
    	rbCommentNews = (RadioButton)mView.findViewById(ApplicationUtils.getResId("id", "rb_comments_news", mContext.getPackageName()));
    	rbActivityNews = (RadioButton)mView.findViewById(ApplicationUtils.getResId("id", "rb_activity_news", mContext.getPackageName()));
    	// Every new activity starts on all news and discards any type stored earlier.
    	UserPreferenceUtil.setIntPref(mContext, "news_type", 0);
    	currentSelectNewsType = 0;
    	rgFilterOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int curCheckedId = UserPreferenceUtil.getIntPref(mContext, "news_type", 0);
				if (curCheckedId != checkedId) {
					if (rbAllNews.isChecked()){
						currentSelectNewsType = 0;
						// Each choice reloads page one (offset 0, 20 items) under code 702, so the
						// handler swaps in a new list and a new adapter.
						trends.getTrends(handler, 702, 0, 0, 20);
						UserPreferenceUtil.setIntPref(mContext, "news_type", 0);
					} else if (rbAppNews.isChecked()) {
						currentSelectNewsType = News.NewsType.GAME_USUALLY_NEWS.getIndex();
						trends.getTrends(handler, 702, currentSelectNewsType, 0, 20);
						UserPreferenceUtil.setIntPref(mContext, "news_type", 1);
					} else if (rbCommentNews.isChecked()) {
						currentSelectNewsType = News.NewsType.GAME_COMMENT_NEWS.getIndex();
						trends.getTrends(handler, 702, currentSelectNewsType, 0, 20);
						UserPreferenceUtil.setIntPref(mContext, "news_type", 2);
					} else if (rbActivityNews.isChecked()){
						currentSelectNewsType = News.NewsType.ACTIVITY_NEWS.getIndex();
						trends.getTrends(handler, 702, currentSelectNewsType, 0, 20);
						UserPreferenceUtil.setIntPref(mContext, "news_type", 3);
					}
					popupHead.dismiss();
					nla.notifyDataSetChanged();
				}
				
			}
		});
        popupHead = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupHead.setFocusable(true);
        // Being focusable and outside-touchable with a non-null background drawable lets a tap
        // outside the popup, or Back, dismiss it.
        popupHead.setOutsideTouchable(true);
        popupHead.setBackgroundDrawable(new BitmapDrawable());
        popupHead.update();

    }

	@Override
	public void onRefresh() {
		// Runs the service call on a worker thread and applies the result on the handler's
		// thread. If it throws, the list is left as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<News> tmpNews;
				try {
					// Always asks for the first 20 items of the selected type, so a refresh drops
					// any pages added by load-more.
					tmpNews = EasyPlayService.getEasyPlayService(Common.channelID).getNews(currentSelectNewsType, 0, 20);
				} catch (Exception e) {
					tmpNews = null;
				}
				final List<News> result = tmpNews;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPullDownView.onRefreshComplete();
						if (result == null) {
							return;
						}
						news.clear();
						news = result;
						nla.set_items(news);
						// Re-enables more because paging restarts from this first page.
						mPullDownView.setMore(true);
						nla.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Read on the worker thread: with 40 items shown, the request asks for 20 items
				// starting at offset 40.
				currentIndex = news.size();
				List<News> tmpNews;
				try {
					tmpNews = EasyPlayService.getEasyPlayService(Common.channelID).getNews(currentSelectNewsType, currentIndex, 20);
				} catch (Exception e) {
					tmpNews = null;
				}
				final List<News> result = tmpNews;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPullDownView.onLoadMoreComplete();
						// A failed call leaves both the list and the more flag unchanged.
						if (result == null) {
							return;
						}
						news.addAll(result);

						// A short page marks the end. With 40 items and a reply of 7, the list
						// becomes 47 and more is turned off; a full reply of 20 keeps it on.
						if (result.size() < 20) {
							mPullDownView.setMore(false);
						}else{
							mPullDownView.setMore(true);
						}
						
						nla.set_items(news);
						nla.notifyDataSetChanged();
					}
				});
			}
		}).start();
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consuming the down event stops the default Back handling, so each press acts only once,
		// on release.
		if (event.getAction() == KeyEvent.ACTION_DOWN&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {/*禁用back键*/
			return true;
			}else if (event.getAction() == KeyEvent.ACTION_UP&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				/*back键替换为goBack()*/
				goBack();
				return true;
			}
		//其他事件正常执行
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 返回键跳转
	 */
	public void goBack(){
	    // Hands over to MyApplication.gotoMainActivity before closing this screen, so Back here
	    // leads to that screen instead of the one below.
	    MyApplication.gotoMainActivity(this);
	    finish();
	}
}
