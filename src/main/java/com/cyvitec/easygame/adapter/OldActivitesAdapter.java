/*
 * Fills a list of past Activity entries, each row showing its title, a month-and-day start~end
 * range, the attendee count and the first picture. The picture is downloaded in the background and
 * matched to its view through the URL kept in the view tag. A null list counts as zero rows, and
 * setDataList swaps the list without redrawing.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史活动页面时填充列表的适配器
 * 
 */
public class OldActivitesAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, so it may become null; getCount treats null as empty.
	 */
	private List<Activity> list = new ArrayList<Activity>();
	private Context mContext;
	private ListView listView;

	public OldActivitesAdapter(Context mContext, List<Activity> arr, ListView lv) {
		this.mContext = mContext;
		this.list = arr;
		this.listView = lv;
	}

	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every position, so callers get the Activity
		// only from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Replaces the reference only; notifyDataSetChanged has to follow for the rows to change.
	 */
	public void setDataList(List<Activity> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = View.inflate(mContext,
					MyApplication.getNewId("layout", "easygame_activitylist_item"), null);

			holder.easygame_namelist_gameicon = (ImageView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_activity_gameicon"));
			holder.easygame_activity_name = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_activity_name"));
			holder.easygame_activity_validity = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_activity_validity"));

			holder.easygame_activity_jioncounts = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_activity_jioncounts"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 活动标题
		String title = ((Activity) list.get(position)).getTitle();
		// 参加人数
		int jion_counts = ((Activity) list.get(position)).getAttendPersonNum();
		// 活动时间段
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");

		// With the pattern MM.dd each date shows as two-digit month, a dot and two-digit day, and
		// the two are joined with a tilde, giving text in the form MM.dd~MM.dd with no year.
		String starttime = sdf.format(((Activity) list.get(position)).getStartTime());
		String endtime = sdf.format(((Activity) list.get(position))
				.getEndTime());
		// Only the first entry of getPics is used; an empty list throws IndexOutOfBoundsException
		// here, before the try block.
		String appIcon = "http://images.example/EasyPlay/pic1.5/"
				+ (String) ((Activity) list.get(position)).getPics().get(0);

		// Reset to the default picture on every bind so a recycled row does not show the previous
		// activity's image while the new one loads.
		holder.easygame_namelist_gameicon.setImageResource(ApplicationUtils.getResId("drawable", "easygame_ad_def_1", mContext.getPackageName()));
		
		try {
			holder.easygame_namelist_gameicon.setTag(appIcon);
			Drawable cachedImage = MultiDownloadService.getImageLoader().loadDrawable(holder.easygame_namelist_gameicon,
					appIcon, new ImageCallback() {
						@Override
						public void iamgeLoaded(ImageView imageView,
								Drawable imageDrawable, String imageString) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageString);
							if (null != imageViewByTag && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (null != cachedImage)
				holder.easygame_namelist_gameicon.setImageDrawable(cachedImage);
		} catch (Exception e) {
			// Any exception from the loader is only logged, and the row keeps the default picture.
			e.printStackTrace();
		}
		
		holder.easygame_activity_name.setText(title);
		
		holder.easygame_activity_validity.setText(starttime + "~" + endtime);
		// Appending an empty string turns the count into text; passing the int alone would be read
		// as a string resource id.
		holder.easygame_activity_jioncounts.setText(jion_counts + "");

		return convertView;
	}

	private final class ViewHolder {
		private ImageView easygame_namelist_gameicon;// 活动图片
		private TextView easygame_activity_name; // 活动名称
		private TextView easygame_activity_jioncounts;// 参加人数
		private TextView easygame_activity_validity;// 活动有效期
	}

}
