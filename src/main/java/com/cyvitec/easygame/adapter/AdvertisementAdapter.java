/*
 * Fills a list whose rows each show up to four advertisement image slots, one row for each inner
 * list of Advertisement objects. getView reuses row views through a ViewHolder, hides slots whose
 * ad is not displayed, and picks default backgrounds from the sum of the displayed slot indices.
 * It then sets each visible slot's image from a bundled drawable named after the URL's file name,
 * or from the download service's image loader, whose callback finds the slot again in the ListView
 * by its URL tag. Tapping a slot opens a screen chosen by the ad's type; for type 2 it shows a
 * loading dialog and requests app data, which the shared handler receives before opening the game
 * detail.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvitec.easygame.activity.EasyGame_ActivityPlace_Activity;
import com.cyvitec.easygame.activity.EasyGame_News_Activity;
import com.cyvitec.easygame.activity.GameColumeActivity;
import com.cyvitec.easygame.activity.HotGameActivity;
import com.cyvitec.easygame.activity.TopGameListActivity;
import com.cyvitec.easygame.activity.VendorGameListActivity;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.parser.Advertisement;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.Main_Advertisements;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告内容adapter
 *
 */
public class AdvertisementAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<Advertisement>> list;
	/**
	 * Kept so the asynchronous image callback can search the whole list for the slot tagged with a
	 * URL, because the slot captured at request time may since have been recycled.
	 */
	private ListView listView;

	public AdvertisementAdapter(Context mContext, List<List<Advertisement>> list, ListView listView) {
		this.mContext = mContext;
		this.list = list;
		this.listView = listView;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setList(List<List<Advertisement>> list) {
        this.list = list;
    }
	
	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return list != null ? list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items; getView reads the nested list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and looks up its views once, storing them in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, ApplicationUtils
					.getResId("layout", "easygame_adlayout",
							mContext.getPackageName()), null);

			holder.ad_1 = (ImageView) convertView.findViewById(ApplicationUtils
					.getResId("id", "ad_1", mContext.getPackageName()));
			holder.ad_2 = (ImageView) convertView.findViewById(ApplicationUtils
					.getResId("id", "ad_2", mContext.getPackageName()));
			holder.ad_3 = (ImageView) convertView.findViewById(ApplicationUtils
					.getResId("id", "ad_3", mContext.getPackageName()));
			holder.ad_4 = (ImageView) convertView.findViewById(ApplicationUtils
					.getResId("id", "ad_4", mContext.getPackageName()));
			holder.ad_ll = (LinearLayout) convertView.findViewById(ApplicationUtils
					.getResId("id", "ad_ll", mContext.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Slot order matches ad index, so the ad at index j is drawn into ad_(j+1); each inner
		// list can hold at most four ads.
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		imageViews.add(holder.ad_1);
		imageViews.add(holder.ad_2);
		imageViews.add(holder.ad_3);
		imageViews.add(holder.ad_4);
		final List<Advertisement> itemList = list.get(position);
		
		int flag = 0; //记录隐藏的广告数量
		// Reset first because a recycled row may have been hidden for earlier data.
		holder.ad_ll.setVisibility(View.VISIBLE);
		// Sums the indices of displayed slots to identify the layout: slot 0 alone gives 0, slots
		// 0 and 2 give 2, slots 0, 1 and 2 give 3, slots 0, 2 and 3 give 5, and all four give
		// 0+1+2+3 = 6.
		int type = 0;
		for (int j = 0; j < itemList.size(); j++) {
			if (itemList.get(j).isDisplay) {
				type += j; 
				imageViews.get(j).setVisibility(View.VISIBLE);
			} else {
				imageViews.get(j).setVisibility(View.GONE);
				flag ++;
			}
		}
		// Slots past the end of a short list are hidden: with two ads, slots 2 and 3 are gone.
		for (int j = itemList.size(); j < imageViews.size(); j++) {
			imageViews.get(j).setVisibility(View.GONE);
		}
		//按显示的广告位组合设置默认背景
		if (type == 0) {
			// Sum 0 means only slot 0 is shown, so it gets the full-width default background.
			imageViews.get(0).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg",
							mContext.getPackageName()));
		} else if (type == 2) {
			imageViews.get(0).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg1",
							mContext.getPackageName()));
			imageViews.get(2).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg1",
							mContext.getPackageName()));
		} else if (type == 3) {
			imageViews.get(0).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(1).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(2).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg1",
							mContext.getPackageName()));
		} else if (type == 5) {
			imageViews.get(0).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg1",
							mContext.getPackageName()));
			imageViews.get(2).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(3).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
		} else if (type == 6) {
			imageViews.get(0).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(1).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(2).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
			imageViews.get(3).setBackgroundResource(ApplicationUtils
					.getResId("drawable", "easygame_defaultbg2",
							mContext.getPackageName()));
		}
		// Default backgrounds are set first so a real image loaded below replaces them.
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).isDisplay) {
				final int temp = i; 
				String imgUrl = itemList.get(i).getImgUrl();
				try {
					// The URL tag lets the loader callback find this exact slot later; a slot
					// reused for another URL no longer matches, so a late image does not land on
					// it.
					imageViews.get(i).setTag(imgUrl);
					// Takes the text between the last slash and the last dot, so a path ending in
					// img/banner_1.png gives banner_1. A URL with no dot makes substring throw;
					// the outer catch then skips this slot's image and click handler.
					String imgName = imgUrl.substring(
							imgUrl.lastIndexOf("/")+1, imgUrl.lastIndexOf("."));
					Log.e("SSSSSSSSSSSSSS", imgName);
					try {
						// A bundled drawable with the same name is shown at once; if the lookup
						// throws, the trace is printed and the remote load still runs.
						Drawable localDrawable = mContext.getResources().getDrawable(ApplicationUtils
								.getResId("drawable", imgName,
										mContext.getPackageName()).intValue());
						if (localDrawable != null) {
							imageViews.get(i).setBackgroundDrawable(localDrawable);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("vvvvvvvvvvvvvvv", imgName);
					// A non-null return is applied immediately below; an image that arrives later
					// goes through the callback instead.
					Drawable cachedImage = MultiDownloadService.getImageLoader().loadDrawable(imageViews.get(i),
							imgUrl, new ImageCallback() {
								@Override
								public void iamgeLoaded(ImageView imageView,
										Drawable imageDrawable, String imageString) {
									// Searches by URL tag rather than using the passed view, so
									// only a slot still showing that URL is updated.
									ImageView tempImageView = (ImageView) listView.findViewWithTag(imageString);
									if (tempImageView != null && imageDrawable != null) {
										tempImageView.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					if(cachedImage != null) {
						imageViews.get(i).setBackgroundDrawable(cachedImage);
					}
					// temp copies i because the listener needs a final index into itemList.
					imageViews.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Advertisement ad = itemList.get(temp);
							switch (ad.getType()) {
							case 1: //活动
								int activity_id = ad.getId();
								intent.setClass(mContext, EasyGame_ActivityPlace_Activity.class);
								intent.putExtra("activity_id", activity_id);
								mContext.startActivity(intent);
								break;
							case 2: //应用
								int app_id = ad.getId();
								// Stored in a field so the handler can hide it when the result
								// arrives; a later click replaces it.
								dialog = new LoadingDialogUtil(mContext);
								dialog.show(MyApplication.getNewId("string", "easygame_loading"));
								Main_Advertisements adv = new Main_Advertisements(mContext);
								// The handler below reacts only to message 1008, which hides this
								// dialog and opens the app's detail.
								adv.getAdvApp(app_id, handler);
								break;
							case 3: //游戏分类
								intent.setClass(mContext, HotGameActivity.class);
								intent.putExtra("GameType", ad.getTitle());
								intent.putExtra("GameTypeId", ad.getId());
								mContext.startActivity(intent);
								break;
							case 4: //专辑
								intent.setClass(mContext, GameColumeActivity.class);
								intent.putExtra("GameType",ad.getTitle());
								intent.putExtra("GameId", ad.getId());
								mContext.startActivity(intent);
								break;
							case 5: //厂商
								intent.setClass(mContext, VendorGameListActivity.class);
								intent.putExtra("GameId", ad.getId());
								intent.putExtra("GameType",ad.getTitle());
								mContext.startActivity(intent);
								break;
							case 6: //资讯
								intent.setClass(mContext, EasyGame_News_Activity.class);
								mContext.startActivity(intent);
								break;
							case 7: //最新游戏
								// Types 7, 8 and 9 all open TopGameListActivity and differ only in
								// the GameType extra and the title; type 9 also passes diyid.
								intent.setClass(mContext, TopGameListActivity.class);
								intent.putExtra("GameType", 0);
								intent.putExtra("GameTitle", mContext.getResources()
										.getString(MyApplication.getNewId("string", "easygame_lastestgame")));
								mContext.startActivity(intent);
								break;
							case 8: //热门游戏
								intent.setClass(mContext, TopGameListActivity.class);
								intent.putExtra("GameType", 1);
								intent.putExtra("GameTitle", mContext.getResources()
										.getString(MyApplication.getNewId("string", "easygame_topgame")));
								mContext.startActivity(intent);
								break;
							case 9: //专题
								intent.setClass(mContext, TopGameListActivity.class);
								intent.putExtra("GameType", -4);
								intent.putExtra("GameTitle", ad.getTitle());
								intent.putExtra("diyid", ad.getId());
								mContext.startActivity(intent);
								break;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Checked on every pass, so once three or more slots are hidden the whole row
			// container is gone; for example, four ads with three hidden leave no visible row.
			if (flag >= 3) {
				holder.ad_ll.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Shared by all rows; it holds the dialog from the most recent type-2 click.
	 */
	private LoadingDialogUtil dialog;
	/**
	 * A Handler built with the default constructor binds to the looper of the thread that creates
	 * the adapter, so messages run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Other message codes are ignored, which would leave the dialog showing.
				case 1008:
					dialog.hide();
					Application app = (Application) msg.obj;
					GameDetail gd = new GameDetail(mContext);
					gd.goGameDetailto(app);
					break;
			}

		}

	};

	/**
	 * Caches the four slot views and their container so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		private ImageView ad_1;
		private ImageView ad_2;
		private ImageView ad_3;
		private ImageView ad_4;
		private LinearLayout ad_ll;
	}
}
