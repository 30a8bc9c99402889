/*
 * Shows a list of applications with their name, version, size and the icon of the installed
 * package. Each row also has a download button that mirrors the application's download record,
 * which is looked up from MultiDownloadService under the name "<id>.apk". getView binds a row
 * through a holder kept in the view tag and attaches a fresh DownloadBtnOnClickListener to both
 * the button and its container. On click, the listener stops, resumes, installs or starts a
 * download, depending on the state of the record it captured. It acts only when external storage
 * is mounted.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.download.DownLoadBtnForList;
import com.cyvitec.easygame.download.MultiDownLoadDBHelper;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

public class DownloadUpdateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing list read directly by getCount and getItem, so it must not be null.
     */
    private List<Application> listData;
    private ListView lv;
    private Handler handler;
    
    public DownloadUpdateAdapter(Context context, ListView lv, List<Application> listData,Handler handler) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.listData = listData;
        this.lv = lv;
        this.handler = handler;
    }

	@Override
	public int getCount() {
		// Unlike GameListViewAdapter there is no null guard, so a null list throws here.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever setListData swaps the list.
		return position;
	}

	/**
	 * The listener holds the application and the download record as they were when the row was
	 * bound, so a click acts on that snapshot, not on a re-read state.
	 */
	class DownloadBtnOnClickListener implements View.OnClickListener {

		private Application mAp;
		private MultiDownLoadDBHelper.Info mInfo;

		public DownloadBtnOnClickListener(Application ap,
				MultiDownLoadDBHelper.Info infor) {
			mAp = ap;
			mInfo = infor;
		}

		@Override
		public void onClick(View v) {
			// The apk name is the application id plus ".apk", for example id 42 gives "42.apk",
			// which is the same key getView uses to find the download record.
			StringBuffer sb = new StringBuffer();
			sb.append(mAp.getId() + "");
			sb.append(".apk");
			String apkname = sb.toString();
			String iconUrl = "http://cdn.example/EasyPlay/pic1.5/"
					+ mAp.getIcon();

			// The storage check comes first, so with no mounted storage nothing is stopped,
			// started or installed and only the toast appears.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 是否装有sd卡
				if (mInfo != null) {// sdcard文件夹下存在有下载正在进行，则拿取之前的下载信息继续下载
					switch (mInfo.state) {
					case 1:
					case 2:
						MultiDownloadService.stopDownload(mInfo.name);
						break;
					case 4: // 下载完毕后，进行安装
						MyApplication.startInstall(mInfo.name, mContext);
						break;
					// State 3 resumes with the last argument false, while the default branch and a
					// fresh start pass true.
					case 3:
						MultiDownloadService.startDownload(mInfo.id, mInfo.name,
								mInfo.url, mInfo.appname, mInfo.appicon,
								mInfo.appsize, mInfo.pkname, false);
						break;
					// Any state outside 1 to 4, such as 0, starts the download again from the
					// stored record.
					default:
						MultiDownloadService.startDownload(mInfo.id, mInfo.name,
								mInfo.url, mInfo.appname, mInfo.appicon,
								mInfo.appsize, mInfo.pkname, true);
						break;
					}
				} else { // 没有之前的下载信息，则重新执行下载
					// With no record, every download field comes from the Application, with the
					// icon URL built above.
					MultiDownloadService.startDownload(mAp.getId(), apkname, mAp
							.getDownloadUrl(), mAp.getAppName(), iconUrl, mAp
							.getSize(), mAp.getPackageName(), true);
				}
			} else {
				// The message is a string resource id resolved by name through getNewId.
				Toast.makeText(mContext, MyApplication.getNewId("string", "easygame_no_sdcard"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {	
    	downloadAppListHolder holder ;
    	if (convertView == null) {
    		holder = new downloadAppListHolder ();
        	
	         // Layout and view ids are resolved by name at runtime against the context's package,
	         // and the row is inflated without a parent.
	         convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "easygame_download_update_item", mContext.getPackageName()), null);
	         holder.itemImage = (ImageView)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_img", mContext.getPackageName()));
	         holder.itemTitle =(TextView)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_title", mContext.getPackageName()));
	         holder.itemSize = (TextView)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_size_info", mContext.getPackageName()));
	         holder.itemState = (TextView)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_state", mContext.getPackageName()));
	         holder.itemVersion = (TextView)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_version_info", mContext.getPackageName()));
	         holder.itemButton = (DownLoadBtnForList)convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_btn", mContext.getPackageName()));
	         holder.itemButtonRl = (RelativeLayout) convertView.findViewById(ApplicationUtils.getResId("id", "easygame_item_btnrl", mContext.getPackageName()));
	         holder.itemRl = (RelativeLayout) convertView.findViewById(ApplicationUtils.getResId("id", "easygame_itemextend_rl", mContext.getPackageName()));
	         // The holder is stored in the tag so a recycled row skips the findViewById lookups.
	         convertView.setTag(holder);
    	}else  holder = (downloadAppListHolder) convertView.getTag();   
    	final Application ap = listData.get(position);
    	if(ap == null) return null;
    	StringBuffer sb1 = new StringBuffer();
		sb1.append("" + ap.getId());
		sb1.append(".apk");
		// A null result means no download record exists for this application.
		MultiDownLoadDBHelper.Info in = MultiDownloadService.getDownloadInfoByName(sb1.toString());
		if (in != null) {
    		switch (in.state) {
    		// State 1 falls through to state 2, so both show button state 1 with the current
    		// progress and the pause label.
    		case 1:
    			;
    		case 2:
    			holder.itemButton.setDownLoadState(1);
    			holder.itemButton.setDownLoadPro(in.progress);
    			// Listeners are set again on every bind, so a recycled row never keeps the
    			// previous row's application or record.
    			DownloadBtnOnClickListener listenter = new DownloadBtnOnClickListener(ap,in);
    			holder.itemButtonRl.setOnClickListener(listenter);
    			holder.itemButton.getDownLoadBtn().setOnClickListener(listenter);
    			holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_pause"));
    			break;
    		case 3: // Pause
    			holder.itemButton.setDownLoadState(3);
    			holder.itemButton.setDownLoadPro(in.progress);
    			DownloadBtnOnClickListener listenter1 = new DownloadBtnOnClickListener(ap,in);
    			holder.itemButtonRl.setOnClickListener(listenter1);
    			holder.itemButton.getDownLoadBtn().setOnClickListener(listenter1);
    			holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_resume"));
    			break;
    		case 4: // Complete
    			holder.itemButton.setDownLoadState(4);
    			// A completed download gets progress 101, which is passed to the button rather
    			// than a real percentage.
    			holder.itemButton.setDownLoadPro(101);
    			holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_install"));
    			DownloadBtnOnClickListener listenter2 = new DownloadBtnOnClickListener(ap,in);
    			holder.itemButtonRl.setOnClickListener(listenter2);
    			holder.itemButton.getDownLoadBtn().setOnClickListener(listenter2);
    			break;
    		default:
    			// For unlisted states the button shows state 1 with progress -1 and the start
    			// label.
    			holder.itemButton.setDownLoadState(1);
    			holder.itemButton.setDownLoadPro(-1);
    			holder.itemState.setText(MyApplication.getNewId("string", "easygame_detail_start"));
    			DownloadBtnOnClickListener listenter3 = new DownloadBtnOnClickListener(ap,in);
    			holder.itemButtonRl.setOnClickListener(listenter3);
    			holder.itemButton.getDownLoadBtn().setOnClickListener(listenter3);
    			break;
    		}
    	} else {
    		// With no record the button shows state 0, and the listener is given a null record, so
    		// a click starts a fresh download.
    		holder.itemButton.setDownLoadState(0);
    		holder.itemButton.setDownLoadPro(-1);
    		holder.itemState.setText(MyApplication.getNewId("string", "easygame_down_update"));
    		DownloadBtnOnClickListener listenter4 = new DownloadBtnOnClickListener(ap,in);
			holder.itemButtonRl.setOnClickListener(listenter4);
			holder.itemButton.getDownLoadBtn().setOnClickListener(listenter4);
    	}
        // These values come from the same list element as ap above.
        String pkgName = listData.get(position).getPackageName();
        String name = listData.get(position).getAppName();	 	 
        String version = listData.get(position).getVersion();
        String size = listData.get(position).getSize();
		// getApplicationIcon throws NameNotFoundException when pkgName is not installed; title,
		// version and size are set before it, so only the icon stays as the recycled view left it.
		try {
			holder.itemTitle.setText(name);
			holder.itemVersion.setText(mContext.getResources().getString(ApplicationUtils.getResId("string", "easygame_download_app_version", mContext.getPackageName()))+version);
			// The size string is shown with "M" appended, for example "12.5" becomes "12.5M" after
			// the size label.
			holder.itemSize.setText(mContext.getResources().getString(ApplicationUtils.getResId("string", "easygame_detail_size", mContext.getPackageName()))+size+"M");
			holder.itemImage.setImageDrawable(mContext.getPackageManager().getApplicationIcon(pkgName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return convertView;
	}
	/**
	 * 设置列表值
	 * @param appList
	 */
	public void setListData(List<Application> appList){
		// Only the reference is replaced; the caller must call notifyDataSetChanged to redraw the
		// list.
		listData = appList;
    }
	
	
	
	   public final class downloadAppListHolder{
	        public ImageView itemImage;
	        public TextView itemTitle;
	        public TextView itemSize;
	        public DownLoadBtnForList itemButton;
	        public TextView itemVersion;
	        public TextView itemState;
	        public RelativeLayout itemButtonRl;
	        public RelativeLayout itemRl;
	       
	      }

}
