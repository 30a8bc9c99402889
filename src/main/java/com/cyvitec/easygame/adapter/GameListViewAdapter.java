/*
 * Shows a list of games with name, size, type, download count, version and an icon that loads
 * asynchronously. Each row's download button and state text reflect two things: the download
 * record stored under "<id>.apk" in MultiDownloadService, and whether the game's package is
 * installed. A click goes to DownloadBtnOnClickListener, which stops, resumes, installs, launches
 * or starts a download from that record. With no record, it launches the game if installed and
 * otherwise starts a download. Icons come from the shared image loader of MultiDownloadService.
 * Each ImageView is tagged with its icon URL, and the load callback looks the view up by that tag
 * in the ListView.
 */
package com.cyvitec.easygame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.download.DownLoadBtnForList;
import com.cyvitec.easygame.download.MultiDownLoadDBHelper;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ProgressBarPro;
import com.privaria.easyplay.bean.rom.Application;

import java.util.List;

public class GameListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context context;

	private List<Application> mainlist;

	private ProgressBarPro pbp;
	/**
	 * Used only by the icon callback to find the row view currently tagged with a given URL.
	 */
	private ListView lv;

	public GameListViewAdapter(Context context, ListView lv,
			List<Application> mainlist) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mainlist = mainlist;
		this.lv = lv;
		pbp = new ProgressBarPro(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before data arrives.
		return mainlist != null ?mainlist.size():0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null or range check; this is only safe for positions below getCount.
		return mainlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<Application> mainlist) {
		// Only the reference changes; the caller must call notifyDataSetChanged afterwards.
		this.mainlist = mainlist;
	}

	/**
	 * Built per bind with the row's application and its download record, which may be null; a
	 * click acts on that captured record.
	 */
	class DownloadBtnOnClickListener implements View.OnClickListener {

		private Application mAp;
		private MultiDownLoadDBHelper.Info mInfo;

		public DownloadBtnOnClickListener(Application ap, MultiDownLoadDBHelper.Info infor) {
			mAp = ap;
			mInfo = infor;
		}

		@Override
		public void onClick(View v) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 是否装有sd卡
				// The apk name and icon URL are built only after storage is found mounted; for id
				// 7 the name is "7.apk".
				StringBuffer sb = new StringBuffer();
				sb.append("" + mAp.getId());
				sb.append(".apk");
				String apkname = sb.toString();
				String iconUrl = "http://cdn.example/EasyPlay/pic1.5/"
						+ mAp.getIcon();
				if (mInfo != null) {// sdcard文件夹下存在有下载正在进行，则拿取之前的下载信息继续下载
					// States 1 and 2 stop, 3 resumes with the last flag false, 5 and 6 (download
					// later) start with it true, and any other state does nothing on click.
					switch (mInfo.state) {
					case 1:
					case 2:
						MultiDownloadService.stopDownload(mInfo.name);
						break;
					// Resuming uses the application's id rather than the record's id, and passes
					// false as the last argument.
					case 3:
						MultiDownloadService.startDownload(mAp.getId(),
								mInfo.name, mInfo.url, mInfo.appname,
								mInfo.appicon, mInfo.appsize, mInfo.pkname,
								false);
						break;
					case 4: // 下载完毕后，进行安装
						// A finished download launches the game if its package is already
						// installed; otherwise it installs the downloaded file named in the
						// record.
						if(MyApplication.judgeInstalled(mInfo.pkname, context)){
							MyApplication.lauchGame(mInfo.pkname, context);
						}else{
							MyApplication.startInstall(mInfo.name, context);
						}
						break;
					case 5:
					case 6:
						MultiDownloadService.startDownload(mAp.getId(), mInfo.name,
								mInfo.url, mInfo.appname, mInfo.appicon,
								mInfo.appsize, mInfo.pkname, true);
						break;
					default:
						break;
					}
				} else { // 没有之前的下载信息，则重新执行下载
					// With no record, an installed game is launched instead of downloaded again.
					if(MyApplication.judgeInstalled(mAp.getPackageName(), context)){
						MyApplication.lauchGame(mAp.getPackageName(), context);
					}else{
						MultiDownloadService.startDownload(mAp.getId(), apkname,
								mAp.getDownloadUrl(), mAp.getAppName(),
								iconUrl, mAp.getSize(), mAp.getPackageName(),
								true);
					}
				}
			} else {
				// Without mounted storage the only effect is this toast.
				Toast.makeText(context, MyApplication.getNewId("string", "easygame_no_sdcard"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gameListViewHolder holder;
		if (convertView == null) {
			holder = new gameListViewHolder();
			// Layout and ids are resolved by name through getNewId.
			convertView = mInflater.inflate(MyApplication.getNewId("layout", "easygame_rank_list_view_layout"), null);
			holder.itemImage = (ImageView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_img"));
			holder.itemTitle = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_title"));
			holder.itemdowntimes = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_downtimes"));
			holder.itemSize = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_size"));
			holder.itemVersion = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_version"));
			holder.itemStates = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_btnstates"));
			holder.itemButton = (DownLoadBtnForList) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_item_download_btn"));
			holder.itemType = (TextView) convertView
					.findViewById(MyApplication.getNewId("id", "easygame_type"));
			convertView.setTag(holder);
		} else
			holder = (gameListViewHolder) convertView.getTag();

		final Application ap = mainlist.get(position);
		if (ap == null) {
			return null;
		} else {

			StringBuffer sb = new StringBuffer();
			sb.append("" + ap.getId());
			sb.append(".apk");
			// A null result means no download was ever recorded under this name.
			final MultiDownLoadDBHelper.Info in = MultiDownloadService.getDownloadInfoByName(sb.toString());
			if (in != null) {
				switch (in.state) {
				case 1:
				case 2:
					// States 1 and 2 share the downloading look; the state text gets the same
					// listener, so tapping it also acts as the button.
					holder.itemButton.setDownLoadState(1);
					holder.itemButton.setDownLoadPro(in.progress);
					holder.itemStates.setText(MyApplication.getNewId("string", "easygame_downing"));
					DownloadBtnOnClickListener listenter = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter);
					holder.itemStates.setOnClickListener(listenter);
					break;
				case 3:
					holder.itemButton.setDownLoadState(3);
					holder.itemButton.setDownLoadPro(in.progress);
					holder.itemStates.setText(MyApplication.getNewId("string", "easygame_detail_resume"));
					DownloadBtnOnClickListener listenter1 = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter1);
					holder.itemStates.setOnClickListener(listenter1);
					break;
				// A finished download shows button state 5 with the install label if the package
				// is installed, and otherwise state 4 with the done label; both use progress 101.
				case 4:					 
					if(MyApplication.judgeInstalled(in.pkname, context)){
						holder.itemButton.setDownLoadState(5); // 完成下载的安装态
						holder.itemButton.setDownLoadPro(101); 
						holder.itemStates.setText(MyApplication.getNewId("string", "easygame_down_install"));
					}else{
						holder.itemButton.setDownLoadState(4);
						holder.itemButton.setDownLoadPro(101); 
						holder.itemStates.setText(MyApplication.getNewId("string", "easygame_down_done"));
					}
					DownloadBtnOnClickListener listenter2 = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter2);
					holder.itemStates.setOnClickListener(listenter2);
					break;
				default:
					// Unlisted states look like a fresh row, but the listener still gets the
					// record, so a click follows that record's state: for example, 5 starts a
					// download and 0 does nothing.
					holder.itemButton.setDownLoadState(0);
					holder.itemButton.setDownLoadPro(-1);
					holder.itemStates.setText(MyApplication.getNewId("string", "easygame_down_free"));
					DownloadBtnOnClickListener listenter3 = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter3);
					holder.itemStates.setOnClickListener(listenter3);
					break;
				}
			} else {
				// With no record but the package installed, the row shows state 5 and a click
				// launches the game.
				if(MyApplication.judgeInstalled(ap.getPackageName(), context)){
					holder.itemButton.setDownLoadState(5);
					holder.itemButton.setDownLoadPro(101); 
					holder.itemStates.setText(MyApplication.getNewId("string", "easygame_down_install"));
					DownloadBtnOnClickListener listenter = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter);
					holder.itemStates.setOnClickListener(listenter);
				}else{
					// With no record and the package not installed, the row shows state 0 and a
					// click starts a new download.
					holder.itemButton.setDownLoadState(0);
					holder.itemButton.setDownLoadPro(-1);
					holder.itemStates.setText(MyApplication.getNewId("string", "easygame_down_free"));
					DownloadBtnOnClickListener listenter = new DownloadBtnOnClickListener(
							ap, in);
					holder.itemButton.getDownLoadBtn().setOnClickListener(
							listenter);
					holder.itemStates.setOnClickListener(listenter);
				}
				
			}

			holder.itemTitle.setText(ap.getAppName());
			holder.itemTitle.setSelected(true);
			holder.itemSize.setText(ap.getSize() + " " + "M");
			
			// A null type name falls back to the "other" type string.
			String t = ap.getAppTypeName();
			if(t == null){
				t = context.getResources().getString(
						MyApplication.getNewId("string", "easygame_detail_type_other"));
				
			}
			holder.itemType.setText(context.getResources().getString(
					MyApplication.getNewId("string", "easygame_detail_type") )
					+ t);
			// The download count is formatted by setExtendNum and followed by a suffix string
			// resource.
			holder.itemdowntimes.setText(MyApplication.setExtendNum(ap.getDownloadNum())
					+ context.getResources().getString(MyApplication.getNewId("string", "easygame_ci")));
			String v = ap.getVersion();
			// A null version is shown as "1.0".
			if(v == null) v = "1.0";
			holder.itemVersion.setText(context.getResources()
					.getString(MyApplication.getNewId("string", "easygame_detail_version"))
					+ v);
			String im = "http://cdn.example/EasyPlay/pic1.5/"
					+ ap.getIcon();
			// The tag is set before the load, so the callback's findViewWithTag reaches only a row
			// still bound to this URL; a recycled row re-tagged with another URL is left alone.
			holder.itemImage.setTag(im);
			// A drawable already at hand is returned directly; otherwise null comes back and the
			// callback fills the image later.
			Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(
					holder.itemImage, im, new ImageCallback() {

						@Override
						public void iamgeLoaded(ImageView imageView,
								Drawable imageDrawable, String imageString) {
							ImageView imageViewByTag = (ImageView) lv
									.findViewWithTag(imageString);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// While the icon is not yet available the row shows the placeholder drawable, so a
			// recycled row never keeps an old icon.
			if (imgCache != null) {
				holder.itemImage.setImageDrawable(imgCache);
			} else {
				holder.itemImage.setImageResource(MyApplication.getNewId("drawable", 
						"easygame_by_bd"));
			}

		}

		return convertView;
	}

	public final class gameListViewHolder {
		public ImageView itemImage;
		public TextView itemTitle;
		public TextView itemdowntimes;
		public TextView itemSize;
		public DownLoadBtnForList itemButton;
		public TextView itemVersion;
		public TextView itemStates;
		public TextView itemType;
	}
}
