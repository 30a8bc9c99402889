/*
 * Binds a list of Prize records to rows showing the winner's user name, a line made of prize type,
 * a separator string and prize name, and the prize picture. Rows are inflated once and their child
 * views cached in a ViewHolder kept in the view tag. The picture uses the same tag-matched loading
 * as the comment list: the image view is tagged with the picture URL, and the kept ListView is
 * searched by that tag when the loader calls back.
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
import com.privaria.easyplay.bean.rom.Prize;

import java.util.ArrayList;
import java.util.List;

public class WinnerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Prize> list = new ArrayList<Prize>();
	private ListView listView;

	public WinnerListAdapter(Context context, ListView list, List<Prize> vector) {
		mContext = context;
		this.listView = list;
		this.list = vector;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, MyApplication.getNewId("layout", "easygame_winner_item"), null);

			holder.easygame_awardpic = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "easygame_awardpic"));
			holder.easygame_winner_name = (TextView) convertView.findViewById(MyApplication.getNewId("id", "easygame_winner_name"));
			holder.easygame_winner_award = (TextView) convertView.findViewById(MyApplication.getNewId("id", "easygame_winner_award"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture URL is a fixed base path plus the prize's picture name; the same string
		// serves as view tag and loader key.
		String prize_pic = "http://static.example/EasyPlay/pic1.5/" + list.get(position).getPicture();
		String winner_name = list.get(position).getUserName();
		String award_level = list.get(position).getPrizeType();
		String award_name = list.get(position).getPrizeName();
		holder.easygame_winner_name.setText(winner_name);
		// Joins type, separator string and prize name with no spaces added, e.g. type A, separator
		// S and name N read as "ASN".
		holder.easygame_winner_award.setText(award_level + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_activity_maohao")) + award_name);
		try {
			holder.easygame_awardpic.setTag(prize_pic);
			Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(holder.easygame_awardpic, prize_pic, new ImageCallback() {
				@Override
				public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
					ImageView imgv = (ImageView) listView.findViewWithTag(imageString);
					if (imgv != null && imageDrawable != null) {
						imgv.setImageDrawable(imageDrawable);
					}
				}
			});
			// Only a ready drawable is set here; when the loader returns null no placeholder is
			// set, and the image arrives through the callback.
			if (imgCache != null) {
				holder.easygame_awardpic.setImageDrawable(imgCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView easygame_awardpic;
		private TextView easygame_winner_name;
		private TextView easygame_winner_award;
	}

}
