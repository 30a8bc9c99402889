/*
 * Shows a list of hot search keywords fetched from EasyPlayService and, when one is tapped, runs a
 * keyword search whose results are handed to the parent GuesslikeActivity. Both fetches run on
 * plain background threads. Each thread writes shared fields (skList, easyplaySvr,
 * GuesslikeActivity.alAppList) and then posts a message code to mHandler, which updates the UI on
 * the main thread. The keyword fetch must succeed first, because it sets easyplaySvr and fills the
 * list that item clicks index into. The loading dialog is shown before each fetch, and mHandler
 * hides it for every message code.
 */
package com.cyvitec.easygame.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NetWorkIsConnect;
import com.privaria.easyplay.bean.rom.SearchKey;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.Common;

import java.util.List;

/**
 * 热门搜索
 * 
 */

	public class GuesslikeTab2Actvity  extends ListActivity{	
	/**
	 * Written by the loader thread and read by the adapter and the click handler; the adapter is
	 * only created after a non-null list has been reported, so reads never see null.
	 */
	List<com.privaria.easyplay.bean.rom.SearchKey> skList = null;
	private LoadingDialogUtil ldu ;
	/**
	 * Message codes sent to mHandler; ERROR has no branch of its own, so it only hides the loading
	 * dialog.
	 */
	private final int REFRESH_LIST = 1;
	private final int ERROR = 2;
	private final int REFRESH_SEARCH_LIST = 3;
	private ListView lv = null;
	EasyPlayService easyplaySvr;
	/**
	 * Keyword of the last tapped item, kept so mHandler can copy it into the parent's search box
	 * once results arrive.
	 */
	String strSk = null;
	String TAG="Guessliketab2HotWordActvity";
	hotWordsListViewAdapter adapter=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ldu = new LoadingDialogUtil(this);
		lv = this.getListView();
		lv.setBackgroundResource(MyApplication.getNewId("color", "easygame_bk_item"));
		lv.setSelector((MyApplication
				.getNewId("drawable", "easygame_listitem_bg")));
        // A cache colour hint of 0 makes the list draw over its background while scrolling instead
        // of using a solid fill.
        lv.setCacheColorHint(0);
        lv.setDivider(null);
		getData();
	}
	
	//获取热门搜索的数据
	private void  getData()
	{
		// Without a network no dialog is shown and nothing is fetched, so the list stays empty
		// until the activity is recreated.
		if (!NetWorkIsConnect.theNetIsOK(getApplicationContext())) {
			Toast.makeText(getApplication(), MyApplication.getNewId("string", "easygame_query_retry"), Toast.LENGTH_LONG).show();
			return;
		} else {
			ldu.show(MyApplication.getNewId("string", "easygame_loading_wait"));
			new Thread() {
				@Override
				public void run() {
			        try {
			        	// Kept in a field because getDatabyHotWords reuses this service instance
			        	// for keyword searches.
			        	easyplaySvr = EasyPlayService.getEasyPlayService(Common.channelID);
			        	skList = easyplaySvr.getDefaultSearchKeyWords();
			        } 
			        catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);
						return;
					}
			        try {
				        // A null list and a thrown exception are treated alike: both end with an
				        // ERROR message.
				        if(skList!=null)
						{		
						Message msg = new Message();
						msg.what = REFRESH_LIST;
						mHandler.sendMessage(msg);
						}
				        else 
				        {
				        	Message msg = new Message();
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}
			        	
					} 
			        catch (Exception e) {			
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);
						}
			        
			    	}
			}.start();
		}
	}

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {						
			if (msg.what==REFRESH_LIST)
			{
				adapter=new hotWordsListViewAdapter(GuesslikeTab2Actvity.this);
				setListAdapter(adapter);
			}
			else if (msg.what==REFRESH_SEARCH_LIST){
				// Copies the keyword into the parent's search field, hides its tab bar and shows
				// its search area before asking it to refresh results; getParent() must be a
				// GuesslikeActivity or the cast fails.
				GuesslikeActivity.mEtext.setText(strSk);
				GuesslikeActivity.mTab.setVisibility(View.GONE);
				GuesslikeActivity. llSearch.setVisibility(View.VISIBLE);
				((GuesslikeActivity) getParent()).updateSearchList(GuesslikeTab2Actvity.this);
			}
			ldu.hide();
		}

	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent =new Intent();
		intent.setClass(GuesslikeTab2Actvity.this, EasyGame_GameDetail_Activity.class);
		// The position matches skList because the adapter maps rows one-to-one onto it.
		com.privaria.easyplay.bean.rom.SearchKey clickSk =skList.get(position);
		strSk = clickSk.getKeyWord();

		getDatabyHotWords(strSk);
		
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}
	
	/**
	 * 根据关键字返回搜索
	 * @param strKey
	 */
	private void getDatabyHotWords(String strKey){
		ldu.show(MyApplication.getNewId("string", "easygame_loading_wait"));
		new Thread() {
			@Override
			public void run() {
		        try {
		        	// Results go into a static field of GuesslikeActivity for the parent to
		        	// display; the UI update is posted only when the result is non-null.
		        	GuesslikeActivity.alAppList = easyplaySvr.getAppsByKeyword(strKey);
		        	if(GuesslikeActivity.alAppList!=null){
		        		Message msg = new Message();
						msg.what = REFRESH_SEARCH_LIST;
						mHandler.sendMessage(msg);
		        	}
		        	else {
			        	Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);}
		        } catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ERROR;
					mHandler.sendMessage(msg);
				}
		    	}
		}.start();
	}
	
	/**
	 * Holds a row's child views so getView looks them up once per inflated row, not on every bind.
	 */
	public final class hotWordsListViewHolder {
		public ImageView itemImage;
		public TextView itemTitle;  
		public TextView  itemNumber;
	}
	
	
	public class hotWordsListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public hotWordsListViewAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}
	
		@Override
		public int getCount() 
		{
			return skList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return skList.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{		
			hotWordsListViewHolder holder;
			// A recycled row already carries its holder in its tag, so only new rows are inflated
			// and searched for child views.
			if (convertView == null) 
			{
				holder = new hotWordsListViewHolder();
				convertView = mInflater.inflate(MyApplication.getNewId("layout", "easygame_search_hot_words_item"), null);
				holder.itemImage = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "easygame_item_status"));
				holder.itemTitle = (TextView) convertView.findViewById(MyApplication.getNewId("id", "easygame_item_title"));
				holder.itemNumber = (TextView) convertView.findViewById(MyApplication.getNewId("id", "easygame_item_num"));
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (hotWordsListViewHolder) convertView.getTag();
			}	
			com.privaria.easyplay.bean.rom.SearchKey sk =skList.get(position);
			holder.itemTitle.setText(sk.getKeyWord());
			holder.itemTitle.setSelected(true);
			// The rank shown is one-based, e.g. position 0 displays "1".
			holder.itemNumber.setText((position+1) +"");
			int resId;
			// Picks the trend icon from the keyword's status; any status outside the four known
			// values falls back to the no-change icon.
			if(sk.getSearchStatus()==SearchKey.NUM_UP)
				resId=MyApplication.getNewId("drawable", "easygame_search_up");
			else if (sk.getSearchStatus()==SearchKey.NUM_DOWN)
				resId=MyApplication.getNewId("drawable", "easygame_search_down");
			else if (sk.getSearchStatus()==SearchKey.NUM_NOCHANGE)
				resId=MyApplication.getNewId("drawable", "easygame_search_nochange");
			else if (sk.getSearchStatus()==SearchKey.NEW_WORD)
				resId=MyApplication.getNewId("drawable", "easygame_search_new");
			else
				resId=MyApplication.getNewId("drawable", "easygame_search_nochange");
			 
			 holder.itemImage.setBackgroundResource(resId);
			return convertView;

		}
		}

}
