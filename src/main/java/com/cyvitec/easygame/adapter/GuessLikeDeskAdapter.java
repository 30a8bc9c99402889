/*
 * Fills a grid with "guess you like" entries, each showing its keyword and the icon of its
 * recommended app. Icons load asynchronously through the shared image loader of
 * MultiDownloadService and are matched to cells by a URL tag, with a placeholder until they
 * arrive.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.GuessYouLike;

import java.util.List;

public class GuessLikeDeskAdapter extends BaseAdapter{
	private Context mContext;
	private List<GuessYouLike> list;
	private GridView gv;

	public GuessLikeDeskAdapter(Context c, List<GuessYouLike> list, GridView gv) {
		mContext = c;
		this.list = list;
		this.gv = gv;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			MyGameHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						MyApplication.getNewId("layout", "easygame_mygame_desk_item"), null);
				// Wrap-content GridView params are set because the row is inflated without a
				// parent.
				convertView.setLayoutParams(new GridView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new MyGameHolder();
				holder.itemIv = (ImageView) convertView
						.findViewById(MyApplication.getNewId("id", "easygame_mygame_item_iv"));
				holder.itemTv = (TextView) convertView
						.findViewById(MyApplication.getNewId("id", "easygame_mygame_item_tv"));
				
				convertView.setTag(holder);
			} else {
				holder = (MyGameHolder) convertView.getTag();
			}
			GuessYouLike gl = list.get(position);
			holder.itemTv.setText(gl.getKeyWord());

			// When there is no recommended app, the URL is just the prefix, and it is still used
			// as the tag and load key.
			String im = "http://cdn.example/EasyPlay/pic1.5/";
			if(gl.getRecApp() != null){
				im += gl.getRecApp().getIcon();
			}
			// The tag lets the callback find this cell through the GridView only while it still
			// shows this URL.
			holder.itemIv.setTag(im);
			Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(
					holder.itemIv, im, new ImageCallback() {

						@Override
						public void iamgeLoaded(ImageView imageView,
								Drawable imageDrawable, String imageString) {
							ImageView imageViewByTag = (ImageView) gv
									.findViewWithTag(imageString);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// A cached drawable is shown at once; otherwise the placeholder stays until the
			// callback sets the icon.
			if (imgCache != null) {
				holder.itemIv.setImageDrawable(imgCache);
			} else {
				holder.itemIv.setImageResource(MyApplication.getNewId("drawable", "easygame_by_bd"));
			}
			
		return convertView;
	}

	class MyGameHolder {
		ImageView itemIv;
		TextView itemTv;
	}
}
