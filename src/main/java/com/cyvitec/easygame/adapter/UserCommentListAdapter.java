/*
 * Feeds a ListView with rows built from a list of Comment objects, each row showing app name,
 * floor number with a suffix string, comment text, total comment count, posting time and the app
 * icon. getView inflates a row layout only when no recycled view is given and caches the row's
 * child views in a ViewHolder stored as the view tag, so later calls only rebind data. Icons are
 * requested from the image loader of MultiDownloadService. The ListView passed to the constructor
 * is kept so the loader's callback can find the row that is still showing a given icon URL by its
 * tag.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserCommentListAdapter extends BaseAdapter {

	protected LayoutInflater _mInflater;

	/**
	 * Backing list held by reference, not copied, so changes made by its owner show up once the
	 * adapter is notified; getCount and getItem read it with no null check, so it must not be
	 * null.
	 */
	protected List<Comment> _items;

	protected Context mContext;
	/**
	 * Searched by tag in the image callback to find the row currently bound to an icon URL.
	 */
	protected ListView commentList ;

	public UserCommentListAdapter(Context parent, ListView list, List<Comment> src) {

		_mInflater = LayoutInflater.from(parent);

		_items = src;

		mContext = parent;

		commentList = list;
	}

	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids stay stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so the layout is inflated and
			// its children looked up once; recycled rows reuse the holder from their tag.
			if (convertView == null) {

				convertView = _mInflater.inflate(ApplicationUtils.getResId("layout", "easygame_comment_list_item", mContext.getPackageName()).intValue(), null);

				holder = new ViewHolder();

				holder.itemAppImage = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "comment_image"));
				holder.itemAppName = (TextView) convertView.findViewById(MyApplication.getNewId("id", "comment_app_name"));
				holder.itemCommentFloorNum = (TextView) convertView.findViewById(MyApplication.getNewId("id", "comment_floor_num"));
				holder.itemCommentContent = (TextView) convertView.findViewById(MyApplication.getNewId("id", "comment_content"));
				holder.itemAppTotalCommentNum = (TextView) convertView.findViewById(MyApplication.getNewId("id", "comment_app_comment_num"));
				holder.itemAppCommentTime = (TextView) convertView.findViewById(MyApplication.getNewId("id", "comment_time"));
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			Comment item = _items.get(position);
			holder.itemAppName.setText(item.getAppName());
			// Appends the floor suffix string to the number, e.g. floor 3 shows "3" directly
			// followed by that suffix; getFloorNum must not return null, since toString is called
			// on it.
			holder.itemCommentFloorNum.setText(item.getFloorNum().toString() + mContext.getResources().getString(ApplicationUtils.getResId("string", "easygame_comment_floor",
					mContext.getPackageName()).intValue()));
			holder.itemCommentContent.setText(item.getContent());
			// Used as a String.format pattern, with the total comment count as text for its single
			// argument.
			String news = mContext.getResources().getString(ApplicationUtils.getResId("string", "easygame_news_total", mContext.getPackageName()).intValue());
			holder.itemAppTotalCommentNum.setText(String.format(news, item.getAppTotalCommentNum()
					.toString()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String wintime = sdf.format(item.getTime());
			holder.itemAppCommentTime.setText(wintime);
			
			String im = "http://static.example/EasyPlay/pic1.5/"  + item.getAppIcon();
			// The URL tag must be set before loading, because the callback finds its target view
			// by this tag; a recycled row retagged for another item no longer matches, so a late
			// result for the old URL is not painted over it.
			holder.itemAppImage.setTag(im);
			Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(holder.itemAppImage, im, new ImageCallback() {
				@Override
				public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
					ImageView imgv = (ImageView) commentList.findViewWithTag(imageString);
					if (imgv != null && imageDrawable != null) {
						imgv.setImageDrawable(imageDrawable);
					}
				}
			});
			// A non-null return is shown at once; otherwise the default drawable stays until the
			// callback delivers the image.
			if (imgCache != null) {
				holder.itemAppImage.setImageDrawable(imgCache);
			} else {
				holder.itemAppImage.setImageResource(MyApplication.getNewId("drawable", "easygame_by_bd"));
			}
			
			
			
			return convertView;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private class ViewHolder {
		TextView itemAppName;
		TextView itemCommentFloorNum;
		TextView itemCommentContent;
		TextView itemAppTotalCommentNum;
		TextView itemAppCommentTime;
		ImageView itemAppImage;
	}

}
