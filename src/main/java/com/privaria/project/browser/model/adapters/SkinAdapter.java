/*
 * Lists the available skins from SkinItem entries. Each row shows a preview image, the skin name,
 * and a mark when it is the skin in use. Internal skins take their preview from bundled drawables,
 * while other types load a JPG under the SD skin folder. The skin in use is the SkinName value in
 * the default shared preferences, compared with each item's folder.
 */
package com.privaria.project.browser.model.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class SkinAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SkinItem> mySkinList;
	/**
	 * Scratch reference to the holder of the row being bound, valid only during one getView call.
	 */
	private Holder holder;

	public SkinAdapter(Context mContext, ArrayList<SkinItem> list) {
		this.mContext = mContext;
		this.mySkinList = list;
	}

	@Override
	public int getCount() {
		return mySkinList.size();
	}

	@Override
	public SkinItem getItem(int position) {
		return mySkinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String packagename = mContext.getPackageName();
		SharedPreferences pf = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// With no saved skin this is default, so the item whose folder is default gets the mark.
		String currentSkinName = pf.getString("SkinName", "default");    
		String nameString = mySkinList.get(position).getName();
		String folderString = mySkinList.get(position).getFolder();
		String typeString = mySkinList.get(position).getType();

		// A new row looks up its views by resource name; a recycled row reuses the holder stored
		// as its tag below.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					ApplicationUtils.getResId("layout", "browser_item_skin", packagename), null);
			holder.preview = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id", "browser_SkinPreview", packagename));
			holder.use = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_SkinUse", packagename));
			holder.name = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_SkinName", packagename));
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Example: an internal skin with folder blue uses browser_skin_preview_blue, or
		// browser_skin_preview_default if that is missing. Any other type loads
		// SD_SKIN_FOLDER/blue/browser_skin_preview_blue.jpg.
		if (typeString.equals("internal")) {
			holder.preview
					.setBackgroundResource(getImageFromR(
							"browser_skin_preview_", folderString));
		} else {
			holder.preview
					.setBackgroundDrawable(Drawable.createFromPath(Constants.SD_SKIN_FOLDER
							+ File.separator
							+ folderString
							+ File.separator
							+ "browser_skin_preview"
							+ "_"
							+ folderString
							+ ".jpg"));
		}
		// The check mark shows on the skin in use only, also on a recycled row.
		holder.use.setVisibility(folderString.equals(currentSkinName) ? View.VISIBLE : View.INVISIBLE);
		holder.name.setText(nameString);
		// The holder is stored on every call so the recycle branch can find it.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * An id of 0 or less is taken as not found, and the name ending in default is tried instead.
	 */
	private int getImageFromR(String fileName, String folderString) {
		int id = ApplicationUtils.getResId("drawable", fileName + folderString, mContext.getPackageName());
		if (id <= 0) {
			id = ApplicationUtils.getResId("drawable", fileName + "default", mContext.getPackageName());
		}
		return id;
	}

	private class Holder {
		TextView name;
		ImageView preview;
		ImageView use;
	}
}
