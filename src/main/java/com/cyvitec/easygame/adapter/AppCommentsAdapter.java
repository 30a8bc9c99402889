/*
 * Renders one row per comment, showing the user's head icon, nickname, text, phone type, floor
 * number with a localized suffix, and the time to the minute. Each row's views are looked up once
 * and cached in a holder stored in the view's tag, then refilled from the comment at that position
 * on every call.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserHead;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论适配器
 */
public class AppCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comment> list;
	
	public AppCommentsAdapter(Context mContext, List<Comment> list) {
		this.mContext = mContext;
		this.list = list;
	}

	
	@Override
	public int getCount() {
		// A null list shows zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; getView reads list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, ApplicationUtils.getResId("layout",
					"easygame_gamedetailtab2_listitem", mContext.getPackageName()),
					null);
			// Child ids are resolved through MyApplication.getNewId, while the layout itself is
			// resolved through ApplicationUtils.getResId.
			holder.usericon = (ImageView) convertView.findViewById(MyApplication
					.getNewId("id", "usericon"));
			holder.usernick = (TextView) convertView.findViewById(MyApplication
					.getNewId("id", "usernick"));
			holder.usercomment_content = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "usercomment_content"));
			holder.devicetype = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "devicetype"));
			holder.floor = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "floor"));
			holder.commenttime = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "commenttime"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		String userPic = comment.getUserHeadPic();
		String username = comment.getUserName();
		String content = comment.getContent();
		String phonetype = comment.getPhoneType();
		int floornumber = comment.getFloorNum();
		Date date = comment.getTime();
		// Formats as year-month-day with a 24-hour hour and minute, dropping seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(date);
		UserHead userHead = new UserHead();
		// A missing picture value falls back to head index 0. Otherwise the string must be a
		// number, or Integer.valueOf throws NumberFormatException.
		if (userPic == null) {
			holder.usericon.setImageResource(userHead.getUserHeadsById(0));
		} else {
			holder.usericon.setImageResource(userHead.getUserHeadsById(Integer
					.valueOf(userPic)));
		}
		holder.usernick.setText(username);
		holder.usercomment_content.setText(content);
		holder.devicetype.setText(phonetype);
		// Appends the localized floor suffix to the number, so floor 5 shows as 5 followed by that
		// suffix.
		holder.floor.setText(floornumber + mContext.getResources()
				.getString(MyApplication.getNewId("string", "easygame_lou")));
		holder.commenttime.setText(time);
		return convertView;
	}


	/**
	 * Caches the six row views so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		private ImageView usericon;
		private TextView usernick;
		private TextView usercomment_content;
		private TextView devicetype;
		private TextView floor;
		private TextView commenttime;
	}
}
