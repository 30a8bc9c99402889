/*
 * Supplies rows for a list of LinkItemBean links, each showing an icon, a title and a background
 * that depends on the skin. The icon is a bundled drawable named after the item's image file name.
 * If that fails, a default icon is shown first, then either a PNG from the SD icon folder or a
 * background download is used. When the download ends, notifyDataSetChanged draws the rows again.
 * Backgrounds follow SkinName and SkinType in the default shared preferences, which are read on
 * every getView call.
 */
package com.privaria.project.browser.model.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.DownloadIconAsyncTask;

import java.io.File;
import java.util.ArrayList;

public class PageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LinkItemBean> lstLink;
	/**
	 * Scratch reference to the holder of the row being bound; it is only meaningful during one
	 * getView call.
	 */
	private Holder holder;

	public PageAdapter(Context mContext, ArrayList<LinkItemBean> list) {
		this.context = mContext;
		this.lstLink = list;
	}

	@Override
	public int getCount() {
		// The caller's list is kept as the same reference, so changes to it show here once
		// notifyDataSetChanged is called.
		return lstLink.size();

	}

	@Override
	public Object getItem(int position) {
		return lstLink.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String packagename = context.getPackageName();
		SharedPreferences pf = PreferenceManager
				.getDefaultSharedPreferences(context);
		// With nothing saved, the skin name is default and the type is internal.
		String currentSkinName = pf.getString("SkinName", "default");
		String type = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("SkinType", "internal");

		// A new row looks up its layout and views by resource name. A recycled row reads back the
		// holder that an earlier call stored as its tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					ApplicationUtils.getResId("layout", "browser_item_new",
							packagename), null);
			holder.back = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id",
							"browser_rlBack", packagename));
			holder.tilte = (TextView) convertView.findViewById(ApplicationUtils
					.getResId("id", "browser_tvTitle", packagename));
			holder.icon = (ImageView) convertView.findViewById(ApplicationUtils
					.getResId("id", "browser_ivIcon", packagename));
		} else {
			holder = (Holder) convertView.getTag();
		}
		//对miui进行特殊处理
		if(lstLink.get(position).getImageFileName().equals("miui")){
			System.out.println("hahahahahahaha");
		}
		// Any exception while looking up or setting the bundled icon browser_bg_<imageFileName>
		// drops into the fallback below.
		try {
			holder.icon.setImageResource(ApplicationUtils.getResIdEx("drawable",
					"browser_bg_" + lstLink.get(position).getImageFileName(),packagename));
		} catch (Exception ne) {
			ne.printStackTrace();
			// The default icon is set first so that a recycled row does not keep its old icon
			// while the file is read or downloaded. Example: image file name news gives the path
			// SD_ICON_FOLDER/browser_bg_news.png.
			holder.icon.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_fox", packagename));
			// 如果sdcard里有请求下载图片的情况下,先显示本地的
			File file = new File(
					Constants.SD_ICON_FOLDER
							+ File.separator
							+ "browser_bg"
							+ "_"
							+ lstLink.get(position).getImageFileName() + ".png");
			if (file.exists()) {
				Log.d("xxxxxxxx", lstLink.get(position).getImageFileName());
				holder.icon.setImageBitmap(BitmapFactory
						.decodeFile(Constants.SD_ICON_FOLDER + File.separator
								+ "browser_bg" + "_"
								+ lstLink.get(position).getImageFileName()
								+ ".png"));
			} else {
				// 如果sdcard里没有的话，直接从网络下载
				Log.d("xxxxxxxx", lstLink.get(position).getImageFileName());
				// The task gets the image file name. When it finishes, the whole list is
				// refreshed, and the next getView may find the file on the SD card. Each bind of a
				// row whose file is still missing starts a new task.
				myDownloadIconAsyncTask mTask = new myDownloadIconAsyncTask(
						context);
				mTask.execute(lstLink.get(position).getImageFileName());

			}
		}

		// Internal skins use the bundled drawable browser_bg_cubes_<skin>, or the default one if
		// that is missing. Other skin types load the file from disk; for example, skin blue gives
		// SD_SKIN_FOLDER/blue/browser_bg_cubes_blue.png.
		if (type.equals("internal")) {
			holder.back.setBackgroundResource(getImageFromR("browser_bg_cubes_"));
		} else {
			holder.back
					.setBackgroundDrawable(Drawable.createFromPath(Constants.SD_SKIN_FOLDER
							+ File.separator
							+ currentSkinName
							+ File.separator
							+ "browser_bg_cubes" + "_" + currentSkinName + ".png"));
		}
		holder.tilte.setTextColor(Color.BLACK);
		holder.tilte.setText(lstLink.get(position).getTitle());
		// The holder is stored as the tag on every call so the recycle branch can read it back.
		convertView.setTag(holder);
		return convertView;

	}

	private class Holder {
		ImageView icon;
		TextView tilte;
		RelativeLayout back;
	}

	class myDownloadIconAsyncTask extends DownloadIconAsyncTask {

		public myDownloadIconAsyncTask(Context mContext) {
			super(mContext);
		}

		/**
		 * The result flag is not checked, so the list redraws after any finished download.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds the drawable name from the prefix plus the current skin; for example,
	 * browser_bg_cubes_ and blue give browser_bg_cubes_blue. An id of 0 or less is taken as not
	 * found, and the name ending in default is used instead.
	 */
	private int getImageFromR(String fileName) {
		SharedPreferences pf = PreferenceManager
				.getDefaultSharedPreferences(context);
		String currentSkinName = pf.getString("SkinName", "default");
		int id = ApplicationUtils.getResId("drawable", fileName + currentSkinName, context.getPackageName());
		if (id <= 0) {
			id = ApplicationUtils.getResId("drawable", fileName + "default", context.getPackageName());
		}
		return id;
	}

}
