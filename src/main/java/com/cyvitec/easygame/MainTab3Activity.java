/*
 * Lists game categories fetched from EasyPlayService and opens GameColumeActivity for the tapped
 * one. onCreate styles the ListView and calls getData, which, when the network is up, fills
 * listData on a worker thread and posts REFRESH_LIST. mHandler then sets a new RankListViewAdapter
 * that reads listData by position. Row icons load through the shared image loader, with each
 * ImageView tagged by its URL so a late download lands only in a row still showing that URL.
 * Clicks index listData with the same position, so list order and row order must stay equal.
 */
package com.cyvitec.easygame;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.activity.GameColumeActivity;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NetWorkIsConnect;
import com.privaria.easyplay.bean.rom.AppType;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainTab3Activity extends ListActivity implements
		OnItemClickListener {

	private Context mContext;
	/**
	 * Appended to by the worker thread in getData and read by the adapter and the click handler;
	 * nothing here clears it, so each getData call adds to the existing rows.
	 */
	private List<listInfo> listData = new ArrayList<MainTab3Activity.listInfo>();

	/**
	 * Static, so it is shared by every instance; getView overwrites it for each row and uses it
	 * right away.
	 */
	private static String imgUrl = null;
	private String mAddType = null;
	/**
	 * What-codes for mHandler; only REFRESH_LIST is acted on, and ERROR messages are ignored.
	 */
	private final int REFRESH_LIST = 1;
	private final int ERROR = 2;
	private ListView lv = null;
	private RankListViewAdapter adapter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		lv = getListView();
		
		// Row selector from the app's drawable, a transparent cache hint so scrolling does not
		// paint a solid colour behind rows, and no divider line.
		Drawable drawable = getResources().getDrawable(MyApplication.getNewId("drawable", "easygame_listitem_bg"));
		lv.setSelector(drawable);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setDivider(null);
		
		Animation animation = AnimationUtils.loadAnimation(this, ApplicationUtils.getResId("anim", "easygame_list_anim", mContext.getPackageName()));

		// The controller plays the loaded animation on each child view as the list lays out its
		// rows.
		LayoutAnimationController controller = new LayoutAnimationController(	animation);

		lv.setLayoutAnimation(controller);
		lv.setOnItemClickListener(this);
		String type = "lanmu"; // lanmu 0;bangdan 1;
		getData(type);
	}

	@SuppressWarnings("static-access")
	private void getData(String type) {
		// Without a connection only a retry toast is shown and no request is made; nothing retries
		// automatically.
		if (!NetWorkIsConnect.theNetIsOK(getApplicationContext())) {
			Toast.makeText(getApplication(), MyApplication.getNewId("string", "easygame_query_retry"), Toast.LENGTH_LONG).show();
		} else {
			mAddType = type;
			new Thread() {
				public void run() {
					try {
						EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService(Common.channelID);
						
						List<AppType> apps = null;
						// Any type ending in "bangdan" selects the full category list; every other
						// type, such as the one onCreate passes, selects the recommended list.
						if (mAddType.endsWith("bangdan")) {
							apps = easyplaySvr.getAppTypeList();
						} else{
							apps = easyplaySvr.getRecommendTypeList();
						}
						// A null list is treated as an error, while an empty list still posts
						// REFRESH_LIST and shows no rows.
						if (apps != null) {
							for(Iterator<AppType> iterator = apps.iterator(); iterator.hasNext();){
								AppType apptype = (AppType)iterator.next();
								listInfo info = new listInfo();
								info.id = apptype.getId();
								info.item_gnameType = apptype.getTypeName();
								// Icon file names from the service become full URLs by prefixing a
								// fixed media path; the small icon is drawn in rows and the big
								// icon is passed on click.
								info.item_icouri = "http://media.example/EasyPlay/pic1.5/"+apptype.getListIcon();
								info.item_bigIconuri = "http://media.example/EasyPlay/pic1.5/"+apptype.getBigIcon();
								info.appNum = apptype.getAppNum();
								listData.add(info);
							}

							// The UI is told to refresh only after all rows have been added.
							Message msg = new Message();
							msg.what = REFRESH_LIST;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Exceptions from the service or the loop end up as ERROR, the same as a
						// null result.
						e.printStackTrace();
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
	}

	public void setSelection(int position) {
		super.setSelection(position);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes a back key with repeat count 0 and does nothing else; other keys and repeats
		// get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the clicked row position, which equals the listData index because the adapter
		// returns rows in list order; the category name, id and big icon URL go to
		// GameColumeActivity as extras.
		Intent intent = new Intent();
		intent.setClass(MainTab3Activity.this, GameColumeActivity.class);
		intent.putExtra("GameType", listData.get(arg2).item_gnameType);
		intent.putExtra("GameId", listData.get(arg2).id);
		intent.putExtra("GameIcon", listData.get(arg2).item_bigIconuri);
		startActivity(intent);
		
	}

	/**
	 * One category row: service id, type name, row icon URL, big icon URL and the app count shown
	 * in the row.
	 */
	public class listInfo {

		Integer id;
		String item_gnameType;
		String item_icouri;
		String item_bigIconuri;
		Integer appNum;
	}

	/*
	 * rankList 分类列表adapter
	 */

	public class RankListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public RankListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData.size(); // 返回列表行数
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id because rows carry no separate stable id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			rankListViewHolder holder;
			

			/**
			 * holder辅助类之中存放了一个View对象，如果表格项的View对象不为空， 则表格项的View对象不必重新创建
			 */
			if (convertView == null) {
				// A new row inflates easygame_top_list_item once and keeps its four views in the
				// holder via setTag, so recycled rows skip inflation and view lookups.
				holder = new rankListViewHolder();
				// 将XML布局文件easygame_top_list_item转换为View对象
				convertView = mInflater.inflate(
						ApplicationUtils.getResId("layout", "easygame_top_list_item",
								mContext.getPackageName()), null);

				holder.itemImage = (ImageView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"easygame_item_img", mContext.getPackageName()));

				holder.itemTitle = (TextView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"easygame_item_title", mContext.getPackageName()));

				holder.itemCount = (TextView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"easygame_item_count", mContext.getPackageName()));
				
				holder.itemButton = (ImageView) convertView
						.findViewById(ApplicationUtils.getResId("id",
								"easygame_item_arrow", mContext.getPackageName()));

				// 将View对象存储在holder辅助类中
				convertView.setTag(holder);
			} else {
				
				// 重用convertView。直接从中取出holder
				holder = (rankListViewHolder) convertView.getTag();
			}
			

			holder.itemTitle.setText(listData.get(position).item_gnameType);

			// The easygame_item_count string is a format pattern filled with the category's
			// appNum.
			holder.itemCount.setText(String.format(getResources().getString(ApplicationUtils.getResId("string", "easygame_item_count",mContext.getPackageName())), listData.get(position).appNum));

			imgUrl = listData.get(position).item_icouri;
			// The URL tag lets the callback below find this ImageView with findViewWithTag; if the
			// row has been recycled for another URL in the meantime, the lookup misses and the
			// stale image is dropped.
			holder.itemImage.setTag(imgUrl);
			holder.itemTitle.setSelected(true);
			Drawable cacheImage = MultiDownloadService.getImageLoader()
					.loadDrawable(holder.itemImage, imgUrl,
							new ImageCallback() {

								@Override
								public void iamgeLoaded(ImageView imageView,
										Drawable imageDrawable,
										String imageUrl) {
									ImageView iv = (ImageView) lv
											.findViewWithTag(imageUrl);
									if (iv != null && imageDrawable != null) {
										iv.setImageDrawable(imageDrawable);
									}
								}

							});
			// A cached drawable is shown at once; otherwise a placeholder stays until the callback
			// sets the downloaded image.
			if (cacheImage != null) {
				holder.itemImage.setImageDrawable(cacheImage);
			} else {
				holder.itemImage.setImageResource(MyApplication.getNewId("drawable", "easygame_by_bd"));
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView does not search the row again on reuse; itemButton is looked
	 * up but never changed by getView.
	 */
	public final class rankListViewHolder {
		public ImageView itemImage;
		public TextView itemTitle;
		public TextView itemCount;
		public ImageView itemButton;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the new adapter reads listData directly, so no copy of the
			// rows is made.
			if (msg.what == REFRESH_LIST) {
				adapter = new RankListViewAdapter(MainTab3Activity.this);
				setListAdapter(adapter);
			}
		}
	};

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// 监听返回键的事件

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			MyApplication.getInstance().ApplicationQuit(this);
			result = true;
		} else {
			// 其余执行父类的Key事件
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
