/*
 * Binds download records to list rows and turns taps on a row into download service calls. getView
 * reuses each row through a view holder and fetches the live record by name from
 * MultiDownloadService. It then picks a layout branch by that record's state number, and the
 * listener it builds acts on the same state to stop, resume, start, install or launch. At most one
 * row shows an expanded action strip: changeImageVisable stores its position, view and visibility,
 * and getView replays them so recycled rows do not keep a stale strip. Delete and bulk actions
 * report back through the handler with codes 0, 1 and 2.
 */
package com.cyvitec.easygame.download;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<MultiDownLoadDBHelper.Info> listData;
	/**
	 * Position of the row whose action strip was last toggled; -1 until the first toggle, so no
	 * row matches it before then.
	 */
	private int mLastPosition;
	/**
	 * Visibility to reapply to the strip at mLastPosition when that row is rebound; it is only
	 * meaningful once mLastPosition is set.
	 */
	private int mLastVisibility;
	private ListView lv;
	private Context context;
	/**
	 * Row view last passed to changeImageVisable, used to collapse its strip when another row is
	 * tapped.
	 */
	private View mLastView;
	/**
	 * Owner's handler; receives 0 after a single delete or an install start, 1 after delete-all,
	 * and 2 after start-all.
	 */
	private Handler handler;

	public DownloadListAdapter(Context context, ListView lv, List<MultiDownLoadDBHelper.Info> list, Handler h){
		mInflater = LayoutInflater.from(context);
		this.context=context;
		this.listData = list;
		this.lv = lv;		
		handler = h;
		mLastPosition = -1; 
	}

	/**
	 * View lookups for one row, created once per inflated view and kept in its tag so recycled
	 * views skip findViewById.
	 */
	public final class downloadListHolder {
		public ImageView itemImage;
		public	TextView itemTitle;
		public TextView itemSize;
		public TextView itemPercent;
		public	TextView itemState;
		public	TextView itemDownloaded;
		public ProgressBar itemDownloadBar;
		public RelativeLayout itemButtonRl;
		public RelativeLayout itemRl;
		public RelativeLayout itemDeleteRl;
		public RelativeLayout itemDeleteAllRl;
		public RelativeLayout itemDownloadAllRl;
		public DownLoadBtnForList itemButton;		
	}

	/**
	 * Holds either the live service record (mInfo) or, when the service has none, the list item
	 * (mItem) to start from.
	 */
	class DownloadBtnOnClickListener implements View.OnClickListener{		  
		private MultiDownLoadDBHelper.Info mInfo;
		private MultiDownLoadDBHelper.Info mItem;

		public DownloadBtnOnClickListener(MultiDownLoadDBHelper.Info infor)
		{
			mInfo = infor;
		}

		private DownloadBtnOnClickListener(MultiDownLoadDBHelper.Info infor, MultiDownLoadDBHelper.Info item)
		{
			mInfo = infor;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			// Every action needs mounted external storage; otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (mInfo != null){
					// The final startDownload flag is false when resuming a paused record (3) and
					// true for a fresh start; states 1 and 2 are both treated as running and
					// stopped.
					switch (mInfo.state){
					// in progress
					case 1:
					case 2:
						MultiDownloadService.stopDownload(mInfo.name);
						break;
					// paused
					case 3:
						MultiDownloadService.startDownload(mInfo.id, mInfo.name, mInfo.url, mInfo.appname, mInfo.appicon, mInfo.appsize, mInfo.pkname, false);
						break;
					// finished
					case 4:
						if(!MyApplication.judgeInstalled(mInfo.pkname, context)){
							MyApplication.startInstall(mInfo.name, context);
							handler.sendEmptyMessage(0);
						}else{
							MyApplication.lauchGame(mInfo.pkname, context);
						}
						
						break;
					default:					
						MultiDownloadService.startDownload(mInfo.id, mInfo.name, mInfo.url, mInfo.appname, mInfo.appicon, mInfo.appsize, mInfo.pkname, true);
						break;
					}
				}else{
					// Reached only through the two-argument constructor with a null record, so the
					// list item's fields seed a fresh download.
					MultiDownloadService.startDownload(mItem.id, mItem.name, mItem.url, mItem.appname, mItem.appicon, mItem.appsize, mItem.pkname, true);
				}
			} else {
				Toast.makeText(context, MyApplication.getNewId("string", "easygame_no_sdcard"), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		downloadListHolder holder;
		if (convertView == null) {
			holder = new downloadListHolder();
			convertView = mInflater.inflate(MyApplication.getNewId("layout", "easygame_download_list_item"), null);
			holder.itemImage = (ImageView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_img"));				
			holder.itemTitle = (TextView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_title"));
			holder.itemSize = (TextView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_size_info"));
			holder.itemDownloaded = (TextView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_downloaded"));
			holder.itemPercent = (TextView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_percent"));
			holder.itemState = (TextView)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_state"));
			holder.itemDownloadBar = (ProgressBar)convertView.findViewById(MyApplication.getNewId("id", "easygame_downloadbar"));
			holder.itemButton = (DownLoadBtnForList)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_btn"));
			holder.itemButtonRl = (RelativeLayout)convertView.findViewById(MyApplication.getNewId("id", "easygame_item_btnrl"));
			holder.itemRl = (RelativeLayout)convertView.findViewById(MyApplication.getNewId("id", "easygame_itemextend_rl"));
			holder.itemDeleteAllRl = (RelativeLayout)convertView.findViewById(MyApplication.getNewId("id", "easygame_itemextend_deleteallrl"));
			holder.itemDeleteRl = (RelativeLayout)convertView.findViewById(MyApplication.getNewId("id", "easygame_itemextend_deleterl"));
			holder.itemDownloadAllRl = (RelativeLayout)convertView.findViewById(MyApplication.getNewId("id", "easygame_itemextend_downloadallrl"));
			convertView.setTag(holder);
		} else {			
			holder = (downloadListHolder)convertView.getTag();
		}

		// Only the row at mLastPosition gets its saved strip visibility; any other, possibly
		// recycled, view is reset to GONE so an expanded strip does not reappear on the wrong row.
		if(mLastPosition == position){					
			holder.itemRl.setVisibility(mLastVisibility);					
		}else{
			holder.itemRl.setVisibility(View.GONE);
		}		

		// State and progress come from the service's live record rather than listData, while size,
		// title and icon come from the list item.
		MultiDownLoadDBHelper.Info in= MultiDownloadService.getDownloadInfoByName(listData.get(position).name);
		if (in != null){		
			switch (in.state){
			// in progress
			case 1:
			case 2:				
				holder.itemDownloaded.setVisibility(View.INVISIBLE);
				holder.itemPercent.setVisibility(View.VISIBLE);
				holder.itemDownloadBar.setVisibility(View.VISIBLE);
				holder.itemDownloadBar.setProgress(in.progress);
				// Progress is shown both on the bar and as text, e.g. 37 gives "37%".
				holder.itemPercent.setText(in.progress + "%");
				holder.itemButton.setDownLoadState(1);		
				holder.itemButton.setDownLoadPro(-1);
				DownloadBtnOnClickListener listener3 = new DownloadBtnOnClickListener(in);				

				holder.itemButtonRl.setOnClickListener(listener3);
				holder.itemButton.getDownLoadBtn().setOnClickListener(listener3);

				holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_pause"));
				
				holder.itemSize.setText(listData.get(position).appsize + "M");		
				
				// The running state hides the delete-all and download-all entries in the strip.
				holder.itemDeleteAllRl.setVisibility(View.GONE);
				holder.itemDownloadAllRl.setVisibility(View.GONE);
				break;
			// paused
			case 3:	
				holder.itemDownloaded.setVisibility(View.VISIBLE);
				holder.itemPercent.setVisibility(View.INVISIBLE);
				holder.itemDownloadBar.setVisibility(View.INVISIBLE);				
				// Appends the percent to a localized prefix, e.g. prefix plus "42%".
				holder.itemDownloaded.setText(context.getResources().getString(MyApplication.getNewId("string", "easygame_download_downloaded")) + in.progress+"%");
				holder.itemButton.setDownLoadState(3);	
				holder.itemButton.setDownLoadPro(in.progress);					
				DownloadBtnOnClickListener listener2 = new DownloadBtnOnClickListener(in);

				holder.itemButtonRl.setOnClickListener(listener2);
				holder.itemButton.getDownLoadBtn().setOnClickListener(listener2);

				holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_resume"));
				holder.itemSize.setText(MyApplication.getNewId("string", "easygame_download_pause_note"));
				break;
			// finished
			case 4:
				holder.itemDownloaded.setVisibility(View.INVISIBLE);				
				holder.itemPercent.setVisibility(View.INVISIBLE);
				holder.itemDownloadBar.setVisibility(View.INVISIBLE);
				
				// A finished download selects button state 5 with the launch label when the
				// package is installed, otherwise 4 with the install label; both pass progress
				// 101.
				if(MyApplication.judgeInstalled(listData.get(position).pkname, context)){
					holder.itemButton.setDownLoadState(5);
					holder.itemButton.setDownLoadPro(101);	
					holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_lunch"));
					holder.itemSize.setText(MyApplication.getNewId("string", "easygame_download_install_note"));				
				}else{
					holder.itemButton.setDownLoadState(4);
					holder.itemButton.setDownLoadPro(101);	
					holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_install"));
					holder.itemSize.setText(MyApplication.getNewId("string", "easygame_download_finish_note"));				
				}

				DownloadBtnOnClickListener listener = new DownloadBtnOnClickListener(in);

				holder.itemButtonRl.setOnClickListener(listener);
				holder.itemButton.getDownLoadBtn().setOnClickListener(listener);				

				break;
			// Any state number other than 1 to 4 is shown as not started.
			default:
				holder.itemDownloaded.setVisibility(View.INVISIBLE);
				holder.itemPercent.setVisibility(View.INVISIBLE);
				holder.itemDownloadBar.setVisibility(View.INVISIBLE);				
				holder.itemButton.setDownLoadState(1);		
				holder.itemButton.setDownLoadPro(-1);				
				holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_start"));
				DownloadBtnOnClickListener listener1 = new DownloadBtnOnClickListener(in);
				holder.itemButtonRl.setOnClickListener(listener1);
				holder.itemButton.getDownLoadBtn().setOnClickListener(listener1);
				holder.itemSize.setText(MyApplication.getNewId("string", "easygame_download_delay_note"));

				break;
			}
		} else {		
			holder.itemDownloaded.setVisibility(View.INVISIBLE);
			holder.itemPercent.setVisibility(View.INVISIBLE);
			holder.itemDownloadBar.setVisibility(View.INVISIBLE);				
			holder.itemButton.setDownLoadState(1);	
			holder.itemButton.setDownLoadPro(-1);						
			holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_start"));
			// The service has no record for this name, so the listener gets null plus the list
			// item and falls back to the item in onClick.
			DownloadBtnOnClickListener listener = new DownloadBtnOnClickListener(in, listData.get(position));
			holder.itemButtonRl.setOnClickListener(listener);
			holder.itemButton.getDownLoadBtn().setOnClickListener(listener);
			holder.itemSize.setText(MyApplication.getNewId("string", "easygame_download_delay_note"));
		}

		holder.itemTitle.setText(listData.get(position).appname);
		holder.itemTitle.setSelected(true);
		// Touch listeners are rebuilt on every bind so they capture the current position;
		// ACTION_DOWN highlights, ACTION_UP clears and acts, and returning true consumes the whole
		// gesture.
		holder.itemDeleteRl.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
					createDeleteDialog(listData.get(position).name);
				}
				return true;
			}

		});

		holder.itemDeleteAllRl.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);					
					// Passes the whole list, not just this row.
					createDeleteAllDialog(listData);
				}
				return true;
			}

		});
		
		holder.itemDownloadAllRl.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MyApplication.getNewId("drawable", "easygame_blue_3"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);					
					startAll(listData);
				}
				return true;
			}
			
		});

		// The icon string is also the image view's tag, so the async callback finds the view by
		// tag and only fills a row that still shows this icon; a recycled row with another tag is
		// skipped.
		String img = listData.get(position).appicon;
		holder.itemImage.setTag(img);
		Drawable cacheImage = MultiDownloadService.getImageLoader().loadDrawable(holder.itemImage, 
				img, new ImageCallback() {
			public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
				ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageString);
				if (imageViewByTag != null && imageDrawable != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});

		// A drawable returned at once is shown directly; otherwise a placeholder stays until the
		// callback delivers the image.
		if (cacheImage != null) {
			holder.itemImage.setImageDrawable(cacheImage);
		} else {
			holder.itemImage.setImageResource(MyApplication.getNewId("drawable", "easygame_by_bd"));
		}
		return convertView;
	}

	/**
	 * Toggles the tapped row's strip and collapses the previously expanded one. Example: tap row 2
	 * (GONE) and it becomes VISIBLE with mLastPosition 2; tap row 5 and row 2's view collapses
	 * while row 5 opens; tap row 5 again and it closes, with mLastVisibility set to GONE.
	 */
	public void changeImageVisable(View view, int position){
		downloadListHolder holder;
		// The stored view may since have been recycled for another position; whatever strip it now
		// holds is collapsed.
		if(mLastView != null && mLastPosition != position){
			holder = (downloadListHolder)mLastView.getTag();
			switch(holder.itemRl.getVisibility()){
			case View.VISIBLE:             

				holder.itemRl.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				break;			
			}
		}
		// Saved before the toggle below, so the visibility recorded afterwards belongs to this
		// position.
		mLastPosition = position;
		mLastView = view;
		holder = (downloadListHolder)view.getTag();      
		switch(holder.itemRl.getVisibility()){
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
	 * On confirm, stops the download before removing its record, then sends code 0; cancel only
	 * dismisses.
	 */
	public void createDeleteDialog(final String name) {		
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(MyApplication.getNewId("string", "easygame_delete_menu"));
		builder.setMessage(MyApplication.getNewId("string", "easygame_delete_over_confirm"));

		builder.setPositiveButton(MyApplication.getNewId("string", "easygame_yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MultiDownloadService.stopDownload(name);
				MultiDownloadService.removeRecordByName(name);
				handler.sendEmptyMessage(0);				
			}
		});

		builder.setNegativeButton(MyApplication.getNewId("string", "easygame_no"), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void createDeleteAllDialog(List<MultiDownLoadDBHelper.Info> shown) {		
		// a copy: each stop reloads the owner's list that the adapter shows
		final List<MultiDownLoadDBHelper.Info> list = new ArrayList<MultiDownLoadDBHelper.Info>(shown);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(MyApplication.getNewId("string", "easygame_download_clear"));
		builder.setMessage(MyApplication.getNewId("string", "easygame_download_clear_confirm"));

		builder.setPositiveButton(MyApplication.getNewId("string", "easygame_yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Each entry is stopped and then removed, one by one; the loop runs over the copy
				// taken above.
				for(int i = 0; i < list.size(); i++){
					String name = list.get(i).name;
					MultiDownloadService.stopDownload(name);
					MultiDownloadService.removeRecordByName(name);
				}				
				handler.sendEmptyMessage(1);				
			}
		});

		builder.setNegativeButton(MyApplication.getNewId("string", "easygame_no"), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Records in states 1, 2 and 4 are skipped; only paused, 5 and 6 are started.
	 */
	public void startAll(List<MultiDownLoadDBHelper.Info> list){
		// a copy: each start reloads the owner's list that the adapter shows
		list = new ArrayList<MultiDownLoadDBHelper.Info>(list);
		
		for(int i = 0; i < list.size(); i++){
			MultiDownLoadDBHelper.Info mIn = list.get(i);
			// paused downloads resume, states 5 and 6 start over
			if(mIn.state == 3){
				MultiDownloadService.startDownload(mIn.id, mIn.name, mIn.url, mIn.appname, mIn.appicon, mIn.appsize, mIn.pkname, false);
			}else if(mIn.state == 6 || mIn.state == 5){
				MultiDownloadService.startDownload(mIn.id, mIn.name, mIn.url, mIn.appname, mIn.appicon, mIn.appsize, mIn.pkname, true);
			}
		}			
		// Code 2 is sent even when no record was started.
		handler.sendEmptyMessage(2);		
	}
	
	
}
