/*
 * Lists games from GameInfor entries, showing each package's icon from PackageManager along with
 * its name and version, plus a hidden extension area with run, delete and detail actions.
 * changeImageVisable, called with a clicked row's view, toggles that row's extension and collapses
 * the one opened before. It records the position and visibility so getView can restore the state
 * when rows are recycled. Each action area highlights on press and acts on release: both remove
 * areas call MyApplication.removeGame, run launches the package, and detail requests app data by
 * game id through the caller's handler with code 608.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitec.easygame.utils.ApplicationUtil;
import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

public class DownloadMyGameAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<GameInfor> listData;
	private ListView lv;
	private Context mContext;
	private View mLastView;//先前的view
	private int mLastPosition;//先前的view位置
	private int mLastVisibility;//先前的view是否隐藏
	private Context context;
	/**
	 * Supplied by the caller; passed to the detail request so results come back there.
	 */
	private Handler handler;
	
	public DownloadMyGameAdapter(Context context, ListView lv, 
			List<GameInfor> listData, Handler handler) {
		
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = listData;
		this.lv = lv;
		this.handler = handler;
		this.mContext = context;
		// -1 means no row is expanded, since positions start at 0.
		mLastPosition = -1;//初始化
	}

	@Override
	public int getCount() {
		// listData must not be null, because there is no null check here.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		downloadAppListHolder holder;
		if(convertView == null){
			holder = new downloadAppListHolder();
			convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "easygame_download_mygame_item",
					mContext.getPackageName()), null);
			holder.itemImage = (ImageView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_item_img",
							mContext.getPackageName()));
			holder.itemTitle = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_item_title",
							mContext.getPackageName()));
			holder.itemVersion = (TextView) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_item_version_info",
							mContext.getPackageName()));
			holder.itemButton = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_item_btn",
							mContext.getPackageName()));
			holder.itemButtonRl = (RelativeLayout) convertView.
					findViewById(ApplicationUtils.getResId("id", "easygame_item_btnrl",
							mContext.getPackageName()));
			holder.itemRl = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_itemextend_rl",
							mContext.getPackageName()));
			holder.itemAppRunRl = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_itemextend_apprunrl",
							mContext.getPackageName()));
			holder.itemDeleteRl = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_itemextend_deleterl",
							mContext.getPackageName()));
			holder.itemAppDetailRl = (RelativeLayout) convertView
					.findViewById(ApplicationUtils.getResId("id", "easygame_itemextend_appdetailrl",
							mContext.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (downloadAppListHolder) convertView.getTag();
		}
		
		// Only the row recorded as last toggled gets its saved visibility back; every other row,
		// including recycled views that were expanded, is collapsed.
		if(mLastPosition == position){
			holder.itemRl.setVisibility(mLastVisibility);
		}else{
			holder.itemRl.setVisibility(View.GONE);
		}
		
		String pkgName = listData.get(position).GetPackageName();
		String name = listData.get(position).GetGameName();
		String version = listData.get(position).GetGameVersion();
		listData.get(position).GetPackageSize();

		// The text is set before the icon lookup, so an uninstalled package still shows its name
		// and version. The NameNotFoundException is caught and the icon is left unchanged.
		try {
			holder.itemTitle.setText(name);
			
			holder.itemVersion.setText(context.getResources().getString(
					ApplicationUtils.getResId("string", "easygame_download_app_version",
							mContext.getPackageName())) + version);
			Drawable iconDraw = context.getPackageManager().getApplicationIcon(pkgName);
			holder.itemImage.setImageDrawable(iconDraw);
			
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Listeners are recreated on every call so they capture this row's current position.
		// Returning true consumes the whole touch on these areas.
		holder.itemButtonRl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_blue_3",
					mContext.getPackageName()));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// Resource 0 clears the press highlight before acting.
					v.setBackgroundResource(0);
					MyApplication.removeGame(listData.get(position).GetPackageName(), context);
				}
				return true;
			}
		});
		
		// Performs the same remove call as the button area above.
		holder.itemDeleteRl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_blue_3",
					mContext.getPackageName()));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(0);
					MyApplication.removeGame(listData.get(position).GetPackageName(), context);
				}
				return true;
			}
		});
		
		holder.itemAppRunRl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_blue_3",
					mContext.getPackageName()));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(0);
					//运行已安装的游戏
					MyApplication.lauchGame(listData.get(position).GetPackageName(), context);
				}
				return true;
			}
		});
		
		holder.itemAppDetailRl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(ApplicationUtils.getResId("drawable", "easygame_blue_3",
					mContext.getPackageName()));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(0);
					ApplicationUtil appUtil = new ApplicationUtil(context);
					// The game id is narrowed to int, and 608 is the code passed along with the
					// caller's handler.
					appUtil.getApplicationById((int)listData.get(position).GetGameID(), 
								handler, 608);
				}
				return true;
			}
		});
		
		return convertView;
	}
	
	/**
	 * Only swaps the reference; the saved expanded position is kept, so the same index stays
	 * expanded after a refresh.
	 */
	public void setListData(List<GameInfor> listData){
		this.listData = listData;
	}
	/**
	 * 点击某个item后,切换其展开区域的显示状态,并收起先前展开的item
	 * 
	 * @param view
	 * @param position
	 */
	public void changeImageVisable(View view, int position) {
		downloadAppListHolder holder;

		// Collapses the previous row only when a different position is clicked and that row is
		// still visible; clicking the same row falls through to the toggle below.
		if (mLastView != null && mLastPosition != position) {
			holder = (downloadAppListHolder) mLastView.getTag();

			switch (holder.itemRl.getVisibility()) {
			case View.VISIBLE:
				holder.itemRl.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				break;
			}
		}

		// Recorded before toggling so the next getView sees the new state. For example, clicking
		// row 2 and then row 5 collapses 2, expands 5 and stores 5 as VISIBLE; clicking 5 again
		// stores GONE.
		mLastPosition = position;
		mLastView = view;

		holder = (downloadAppListHolder) view.getTag();
		switch (holder.itemRl.getVisibility()) {

		case View.GONE:
			holder.itemRl.setVisibility(View.VISIBLE);
			mLastVisibility = View.VISIBLE;
			break;

		case View.VISIBLE:
			holder.itemRl.setVisibility(View.GONE);
			mLastVisibility = View.GONE;
			break;
		}
	}
	
	/**
	 * Public so code outside the adapter can cast a row's tag to it.
	 */
	public final class downloadAppListHolder {
		public ImageView itemImage;
		public TextView itemTitle;
		public TextView itemVersion;
		public RelativeLayout itemButton;
		public RelativeLayout itemButtonRl;
		public RelativeLayout itemRl;
		public RelativeLayout itemAppRunRl;
		public RelativeLayout itemDeleteRl;
		public RelativeLayout itemAppDetailRl;
	}

}
