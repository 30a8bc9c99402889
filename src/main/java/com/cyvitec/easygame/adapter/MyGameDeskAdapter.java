/*
 * Shows each GameInfor of the given list as a grid cell with the game name and the icon that
 * PackageManager reports for its package name. Cells are recycled through a MyGameHolder stored in
 * the view tag, and the list is read by reference on every bind.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.MyApplication;

import java.util.List;

public class MyGameDeskAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<GameInfor> games;
	
	private GridView gv;
	
	public MyGameDeskAdapter(Context c, List<GameInfor> games, GridView gv) {
		this.mContext = c;
		this.games = games;
		this.gv = gv;
	}
	
	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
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
			// Set only on first inflation; a recycled cell keeps these wrap-content params.
			convertView.setLayoutParams(new GridView.LayoutParams(
					GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
			
			holder = new MyGameHolder();
			holder.itemIv = (ImageView) (convertView.findViewById(MyApplication.getNewId("id", "easygame_mygame_item_iv")));
			holder.itemTv = (TextView) (convertView.findViewById(MyApplication.getNewId("id", "easygame_mygame_item_tv")));
			
			convertView.setTag(holder);
		} else {
			// Recycled cells already hold their holder, so the findViewById lookups run once per
			// inflated cell.
			holder = (MyGameHolder) convertView.getTag();
		}
		
		String gname = games.get(position).GetGameName();
		String pkname = games.get(position).GetPackageName() ;
		
		holder.itemTv.setText(gname);
		// getApplicationIcon throws NameNotFoundException when the package is not installed; the
		// exception is only logged and the image view is left as it was.
		try {
			holder.itemIv.setImageDrawable(mContext.getPackageManager().getApplicationIcon(pkname));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	class MyGameHolder {
		TextView itemTv ;
		ImageView itemIv ;
	}

}
