/*
 * Shows one game's details, taken from the extras of the intent that opened the screen, and drives
 * download, install, launch and removal of that game from two button panels that take turns being
 * visible. onCreate copies the extras into a GameInfor before findViews binds the views, because
 * findViews reads from that copy. Each refresh looks up the game's download record by APK name,
 * picks the labels and the visible panel from the record's state, and rebinds the click listeners
 * with that record. While the screen is in the foreground, a registered DownloadCb runs the same
 * refresh on every download event. A screenshot gallery moves an indicator bar, and a vote button
 * sends one vote per screen.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.download.MultiDownLoadDBHelper;
import com.cyvitec.easygame.download.MultiDownloadItem;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.ImageCallback;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.ToBitmap;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.cyvitec.easygame.widget.IndicatorBarView;
import com.privaria.easyplay.service.EasyPlayService;

public class EasyGame_GameDetail_Tab1Activity extends Activity {

	private static String TAG = "GameDetailActivity";
	private Context mContext;
	/**
	 * Holds every value read from the intent extras; the views, the adapter and both button
	 * listeners read from it, so it must be filled before findViews runs.
	 */
	private GameInfor infor = null;
	private Button lBtnll = null;
	private Button rBtnll = null;
	private Button lBtnrl = null;
	private Button rBtnrl = null;
	private TextView mType;
	private TextView mSize;
	private TextView mVersion;
	private TextView mDate;
	private TextView mDing;
	private IndicatorBarView mIndicatorView;
	private TextView mDownloading;
	private TextView mPercent;
	private LinearLayout downloadLL;
	private RelativeLayout downloadRL;
	private TextView mGameIntroduceView;
	private ProgressBar proBar=null;
	private Gallery recommendGallery;
	private ImageView ico;
	/**
	 * Starts equal to the vote count passed in and is raised by one after a vote, so a value above
	 * the original count marks this screen as having voted already.
	 */
	private long dingNum = 0;
	private ImageView dingBtn = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(MyApplication.getNewId("layout", "easygame_gamedetail_tab1")); 
		getIntent();
		mGameIntroduceView = (TextView) findViewById(MyApplication.getNewId("id", "easygame_iv_advert_1"));
		mGameIntroduceView.setMovementMethod(ScrollingMovementMethod.getInstance());
	
		infor = new GameInfor();
	
		mIndicatorView=(IndicatorBarView) findViewById(MyApplication.getNewId("id", "easygame_indicator_bar_view"));
		mIndicatorView.setLauncher(this);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	    mIndicatorView.setWidandHeidht(displaysMetrics.widthPixels, displaysMetrics.heightPixels);

		// Assumes the opening intent carries extras; each key is copied into infor, and a missing
		// long key yields 0.
		Bundle bundle = getIntent().getExtras();
		
		infor.SetGameID(bundle.getLong("appID"));
		infor.SetGameName(bundle.getString("appName"));
		infor.SetPackageName(bundle.getString("packageName"));
		infor.SetDownUri(bundle.getString("downloadUrl"));
		infor.SetIcoName(bundle.getString("imageName"));
		infor.SetPackageSize(bundle.getString("packagesize"));
		infor.SetGameAPKname(bundle.getString("packageAPKname"));
		infor.SetGameIntroduce(bundle.getString("gameintroduce"));
		infor.SetGameVersion(bundle.getString("version"));
		infor.SetGameVersionCode(bundle.getLong("versionCode"));
		infor.SetGameType(bundle.getString("type"));
		infor.SetGameDate(bundle.getString("date"));
		infor.SetGameDing(bundle.getLong("ding"));
		infor.SetGamePicsList(bundle.getStringArrayList("pics"));
        infor.SetGameIcoUri(bundle.getString("imageIcoUri"));
		// The indicator is sized only when a screenshot list was passed; for example, three
		// pictures give a maximum level of 3 with the first one, level 0, marked.
		if(infor.GetGamePicsList() !=null){
			this.initIndictorbar(infor.GetGamePicsList().size(), 0);
		}
		dingNum=bundle.getLong("ding");
		// The id arrives as a long and is narrowed to int for the click record call.
		startAppClickRecord((int)bundle.getLong("appID"));
		LinearLayout layout = (LinearLayout) findViewById(MyApplication.getNewId("id", "easygame_gamedetail_activity"));
		TextView view = (TextView) findViewById(MyApplication.getNewId("id", "easygame_activity"));
		
		// Runs last, because it reads every infor field set above and uses the indicator bar
		// already set up for the gallery.
		findViews();
  	}
	
	
	/**
	 * Reports that this game's page was opened, on a background thread so the network call stays
	 * off the UI thread.
	 */
	void startAppClickRecord(final int appId){
		new Thread(){
    		public void run(){
                			 
    			try {
    				EasyPlayService eps = EasyPlayService.getEasyPlayService("EASYPLAY_APP_ID");
					// A missing preference defaults to "0"; a stored value that is not a number
					// throws, and the catch below only prints the error, so no record is sent.
					int userid = Integer.valueOf(UserPreferenceUtil.getStringPref(mContext, "id", "0"));
					
					eps.addAppClickRecord(appId,userid,MyApplication.CHANNEL_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
    		}
    	}.start();

	}
    /**
     * Sets how many positions the indicator has and which one is marked.
     */
    private void initIndictorbar(int maxlevel,int level){
    	
    
 
    	mIndicatorView.setMaxLevel(maxlevel);
    	mIndicatorView.setLevel(level);
 
    	
    }
 
    /**
     * Called by the gallery's selection listener so the indicator follows the picture currently
     * shown.
     */
    public void setCurrentLevel(int level){
    	mIndicatorView.setLevel(level);
    }
    @Override
	public void onPause() {
		// Unregisters this screen's callback so download events stop updating views that are not
		// visible.
		MultiDownloadService.setDownload(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registers the callback first and then refreshes at once, because the download state may
		// have changed while the screen was paused.
		MultiDownloadService.setDownload(new DownloadCb());
		updataUI();
		super.onResume();
	}
	
	private void findViews() {
		
		mType = (TextView) findViewById(MyApplication.getNewId("id", "easygame_detail_typetv"));		
		String t = infor.GetGameType();
	    // A game with no type shows the resource's "other" text instead of a null.
	    if(t==null) {
	    	t = getResources().getString(MyApplication.getNewId("string", "easygame_detail_type_other"));
	    }
		mType.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_type"))+t);
		mType.setSelected(true);
		
		mSize = (TextView) findViewById(MyApplication.getNewId("id", "easygame_detail_sizetv"));
		// The size string is shown as passed in, with "M" added after it.
		mSize.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_size"))+infor.GetPackageSize()+"M");
		
		mVersion = (TextView) findViewById(MyApplication.getNewId("id", "easygame_detail_versiontv"));
	    String v = infor.GetGameVersion();
	    // A game with no version shows "1.0".
	    if(v==null) {
	    	 v = "1.0";
	    }
		mVersion.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_version"))+v);
		
		mDate = (TextView) findViewById(MyApplication.getNewId("id", "easygame_detail_datetv"));
		mDate.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_date"))+infor.GetGameDate());
		
		mDing = (TextView) findViewById(MyApplication.getNewId("id", "easygame_detail_ding_tv"));
		mDing.setText(MyApplication.setExtendNum(dingNum));
		
		mDownloading = (TextView) findViewById(MyApplication.getNewId("id", "easygame_downloadbar_text"));
	    mDownloading.setText("");
	    
	    mPercent = (TextView) findViewById(MyApplication.getNewId("id", "easygame_downloadbar_percent"));
	    mPercent.setText("");
	    
	    mGameIntroduceView = (TextView) findViewById(MyApplication.getNewId("id", "easygame_iv_advert_1"));
		mGameIntroduceView.setText(infor.GetGameIntroduce());
        
		proBar=(ProgressBar)findViewById(MyApplication.getNewId("id", "easygame_downloadbar"));
		lBtnll = (Button) findViewById(MyApplication.getNewId("id", "easygame_detail_lbtnll"));
		rBtnll = (Button) findViewById(MyApplication.getNewId("id", "easygame_detail_rbtnll"));
		lBtnrl = (Button) findViewById(MyApplication.getNewId("id", "easygame_detail_lbtnrl"));
		rBtnrl = (Button) findViewById(MyApplication.getNewId("id", "easygame_detail_rbtnrl"));
		dingBtn = (ImageView) findViewById(MyApplication.getNewId("id", "easygame_detail_ding_img"));
		dingBtn.setEnabled(true);
		dingBtn.setOnClickListener(new DingBtnOnClickListener());
        downloadLL = (LinearLayout) findViewById(MyApplication.getNewId("id", "easygame_detial_downloadll"));
        downloadRL = (RelativeLayout) findViewById(MyApplication.getNewId("id", "easygame_detial_downloadrl"));
        
        recommendGallery = (Gallery) findViewById(MyApplication.getNewId("id", "easygame_recommend_gallery"));
      
		ico = (ImageView) findViewById(MyApplication.getNewId("id", "easygame_item_img"));
		// The loader returns a cached drawable at once when it has one; otherwise it calls back
		// later, and the callback sets the icon only if a drawable arrived.
		Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(ico, infor.GetGameIcoUri(), new ImageCallback() {
			public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {
				if (imageView != null && imageDrawable != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (imgCache != null) {
			ico.setImageDrawable(imgCache);
		}
		
		// Binds the buttons to the record as it is now; updataUI rebinds them on every refresh.
		MultiDownLoadDBHelper.Info in=MultiDownloadService.getDownloadInfoByName(infor.GetGameAPKname());
		setButtonListener(in);
				
		recommendGallery.setAdapter(new veeGalleryAdapter(this));
		recommendGallery.setSelection(0);
		recommendGallery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setCurrentLevel(position);
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Reads the current download record and sets the panel and labels to match it. State 1 or 2
	 * shows the progress panel with pause and cancel, 3 shows resume and cancel, 4 shows launch
	 * and remove if the package is installed or install and delete if not, 6 shows start and
	 * cancel, and any other state, 5 included, shows download and delay. With no record, launch
	 * and remove or download and delay are shown depending on whether the package is installed.
	 */
	public void updataUI() {
		try {
			MultiDownLoadDBHelper.Info in=MultiDownloadService.getDownloadInfoByName(infor.GetGameAPKname());
			// Rebinding on each refresh matters because each listener keeps the record it was
			// built with; without it a click would act on a stale state.
			setButtonListener(in);
			if(in!=null){
				switch(in.state){
				case 1:
				case 2:
					showLLButton(false);
					proBar.setProgress(in.progress);
					lBtnrl.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_pause")));
					rBtnrl.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_cancel")));
					mDownloading.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_downloading")));
					// For example, a progress of 42 reads "42%" beside a bar set to 42.
					mPercent.setText(in.progress+"%");
					break;
				case 3:
					showLLButton(false);
					proBar.setProgress(in.progress);
					lBtnrl.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_resume")));
					rBtnrl.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_cancel")));
					mDownloading.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_paused")));
					mPercent.setText(in.progress+"%");
					break;
				case 4:
					showLLButton(true);
					if(MyApplication.judgeInstalled(in.pkname, mContext)){
						lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_lunch")));
						rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_remove")));
					}else{
						lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_install")));
						rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_delete")));
					}
					break;
				case 6:
					showLLButton(true);
					lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_start")));
					rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_cancel")));
					break;	
				default:
					showLLButton(true);
					lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_download")));
					rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_delay")));
					break;
				}
			}else{
				if(MyApplication.judgeInstalled(infor.GetPackageName(), mContext)){
					lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_lunch")));
					showLLButton(true);
					rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_remove")));
				}else{
					showLLButton(true);
					lBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_download")));
					rBtnll.setText(getResources().getString(MyApplication.getNewId("string", "easygame_detail_delay")));
					
				}				
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps exactly one panel visible: true shows the two-button panel and hides the progress
	 * panel, false does the reverse.
	 */
	public void showLLButton(boolean show){
		if(show){
			downloadLL.setVisibility(LinearLayout.VISIBLE);
			downloadRL.setVisibility(RelativeLayout.GONE);
		}else{
			downloadLL.setVisibility(LinearLayout.GONE);
			downloadRL.setVisibility(RelativeLayout.VISIBLE);
		}
	}
	
	/**
	 * Both panels get the same listener types, so a click does the same thing whichever panel it
	 * comes from; only the record's state decides.
	 */
	public void setButtonListener(MultiDownLoadDBHelper.Info in){
		lBtnll.setOnClickListener(new LBtnOnClickListener(in));
		rBtnll.setOnClickListener(new RBtnOnClickListener(in));
		lBtnrl.setOnClickListener(new LBtnOnClickListener(in));
		rBtnrl.setOnClickListener(new RBtnOnClickListener(in));
	}

	/**
	 * Handles the left button, whose action follows the record's state and mirrors the left label
	 * chosen in updataUI.
	 */
	class LBtnOnClickListener implements View.OnClickListener {
		
		private MultiDownLoadDBHelper.Info mInfo;
		
		public LBtnOnClickListener(MultiDownLoadDBHelper.Info infor){
			mInfo=infor;
		}

		@Override
		public void onClick(View v) {
			try {
				// Every action needs external storage mounted; otherwise only a message is shown
				// and nothing changes.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if(mInfo!=null){
						switch(mInfo.state){
						case 1:
						case 2:
							MultiDownloadService.stopDownload(mInfo.name);
							break;
						case 3:
							// Resumes a download that has a record, passing false as the last
							// argument, while state 5 and 6 below pass true.
							MultiDownloadService.startDownload(mInfo.id, mInfo.name, mInfo.url,
									mInfo.appname,mInfo.appicon,mInfo.appsize,mInfo.pkname,false);
							proBar.setVisibility(View.VISIBLE);
							break;
						case 4:
							if(MyApplication.judgeInstalled(mInfo.pkname, mContext)){
								MyApplication.lauchGame(mInfo.pkname,mContext);
							}else {
								MyApplication.startInstall(mInfo.name, mContext);
							}
							break;
						case 5:
						case 6:
							MultiDownloadService.startDownload(mInfo.id, mInfo.name, mInfo.url,
									mInfo.appname,mInfo.appicon,mInfo.appsize,mInfo.pkname,true);
							proBar.setVisibility(View.VISIBLE);
							break;
						default:
							// Any other state has no left-button action, but the screen is still
							// refreshed below.
							break;
						}
						
					}else{
						if(MyApplication.judgeInstalled(infor.GetPackageName(), mContext)){
							MyApplication.lauchGame(infor.GetPackageName(),mContext);
							// Returns early, so a launch skips the refresh below.
							return;
						}else{
							// The icon address is a fixed base path followed by the icon name from
							// the extras.
							String iconUrl="http://pics.example/EasyPlay/pic1.5/"+infor.GetIcoName();
						
							// Starts a new download from the extras, because no record exists yet
							// for this APK name.
							MultiDownloadService.startDownload(infor.GetGameID(), infor.GetGameAPKname(), infor.GetDownUri(),
									infor.GetGameName(),iconUrl,infor.GetPackageSize(),infor.GetPackageName(),true);
							proBar.setVisibility(View.VISIBLE);
						}
					}
					// Refreshes after the action so the labels, the panel and the record bound to
					// the listeners match the new state.
					updataUI();
				} else { // 没有SD卡
					Toast.makeText(getApplicationContext(), MyApplication.getNewId("string", "easygame_no_sdcard"),
							Toast.LENGTH_LONG).show();
				}
				
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Handles the right button: cancel, remove, delete or postpone, depending on the record's
	 * state.
	 */
	class RBtnOnClickListener implements View.OnClickListener {
		
		private MultiDownLoadDBHelper.Info mInfo;
		
		public RBtnOnClickListener(MultiDownLoadDBHelper.Info infor){
			mInfo=infor;
		}

		@Override
		public void onClick(View v) {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if(mInfo!=null){
						switch(mInfo.state){
						case 1:
						case 2:
						case 3:
						case 6:
							// Stops any transfer first and then drops the record, so a cancelled
							// download leaves no entry behind.
							MultiDownloadService.stopDownload(mInfo.name);
							MultiDownloadService.removeRecordByName(mInfo.name);
							break;
						case 4:
							// The record is dropped before the package is uninstalled or the APK
							// file deleted, so the next refresh finds no record.
							MultiDownloadService.removeRecordByName(mInfo.name);
							if(MyApplication.judgeInstalled(mInfo.pkname, mContext)){
								MyApplication.removeGame(mInfo.pkname, mContext);
							}else {
								MyApplication.deleteApk(mInfo.name);
							}
							
							break;
						default:
							// For any other state the delayed download is built from the extras,
							// not from the record.
							String iconUrl="http://pics.example/EasyPlay/pic1.5/"+infor.GetIcoName();
						
							MultiDownloadService.delayDownload(infor.GetGameID(), infor.GetGameAPKname(), infor.GetDownUri(),
									infor.GetGameName(),iconUrl,infor.GetPackageSize(),infor.GetPackageName(),true);
							break;						
						}
					}else{							
						// With no record, an installed package is uninstalled; otherwise the
						// download is postponed.
						if(MyApplication.judgeInstalled(infor.GetPackageName(), mContext)){
							MyApplication.removeGame(infor.GetPackageName(), mContext);
						}else{
							String iconUrl="http://pics.example/EasyPlay/pic1.5/"+infor.GetIcoName();
							MultiDownloadService.delayDownload(infor.GetGameID(), infor.GetGameAPKname(), infor.GetDownUri(),
									infor.GetGameName(),iconUrl,infor.GetPackageSize(),infor.GetPackageName(),true);
						}
					}
					updataUI();
				} else { // 没有SD卡
					Toast.makeText(getApplicationContext(), MyApplication.getNewId("string", "easygame_no_sdcard"),
							Toast.LENGTH_LONG).show();
				}
				
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Each event refreshes the whole screen from the record; the name passed in is not checked, so
	 * events from any download trigger a refresh.
	 */
	class DownloadCb implements MultiDownloadItem.DownloadItemCb {
		
		/**
		 * Nothing on this screen reacts to this event.
		 */
		@Override
		public void AllPause() {
			
		}

		@Override
		public void DownloadError(String name) {
			// Shows a message asking the user to download again, then refreshes so the buttons
			// match the record.
			Toast.makeText(getApplication(), MyApplication.getNewId("string", "easygame_download_again"), Toast.LENGTH_LONG).show();
			updataUI();
		}
		@Override
		public void DownloadFinish(String name) {
			// Hides the bar before the refresh switches to the panel for the finished state.
			proBar.setVisibility(View.GONE);
			updataUI();
		}

		@Override
		public void DownloadStart(String name) {
			updataUI();
		}

		@Override
		public void DownloadUpdate(String name, int pro, long remainingSizet) {
			updataUI();
		}

		@Override
		public void DownloadPause(String name, long position) {
			updataUI();
		}

	}
	
    /**
     * Keeps the image view of a gallery item in the item's tag so a reused view needs no new
     * lookup.
     */
    public final class rankListViewHolder {
    	public ImageView itemImage;
    }
    
  /**
   * Feeds the screenshot URLs from infor to the gallery, one item per URL.
   */
  public class veeGalleryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Shared by every getView call and overwritten on each one; the load callbacks use their own
	 * URL argument, not this field.
	 */
	private String imgUrl;
	
	public veeGalleryAdapter(Context context){
		mContext=context;
		mInflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		// A game passed in with no screenshot list shows an empty gallery.
		return infor.GetGamePicsList() !=null ? infor.GetGamePicsList().size():0;
	}

	public Object getItem(int position) {
		// Item and item id are both just the position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		rankListViewHolder holder;
		// Inflates and stores a holder only for a new view; a recycled view gets its holder back
		// from the tag.
		if (convertView == null) {
		 holder = new rankListViewHolder();
			convertView = mInflater.inflate(MyApplication.getNewId("layout", "easygame_detail_item"), null);
		holder.itemImage = (ImageView) convertView.findViewById(MyApplication.getNewId("id", "easygame_back_ground_bk"));
	        convertView.setTag(holder);
	    } else {
		   holder = (rankListViewHolder) convertView.getTag();
	       }
		
		imgUrl = infor.GetGamePicsList().get(position);
		// Tagging the image view with its URL lets the callback find the right view later; if the
		// view has since been reused for another URL, the lookup fails and the late image is
		// dropped.
		holder.itemImage.setTag(imgUrl);
		Drawable imgCache = MultiDownloadService.getImageLoader().loadDrawable(holder.itemImage, imgUrl, new ImageCallback() {
			public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageString) {

				ImageView imageViewByTag = (ImageView) recommendGallery.findViewWithTag(imageString);
				if (imageViewByTag != null && imageDrawable != null) {
					Bitmap bitmap=new ToBitmap().drawableToBitmap(imageDrawable);
					imageViewByTag.setImageBitmap(bitmap);
					
				}
			}
		});
		
		if (imgCache != null) {
			// A cached drawable is turned into a bitmap through the loader, keyed by the URL with
			// "B" added.
			Bitmap bitmap = MultiDownloadService.getImageLoader().changeToBitMap(imgUrl+"B",imgCache);		
			holder.itemImage.setImageBitmap(bitmap);
			
		} else {
			// Shows a default picture until the callback supplies the loaded one.
			holder.itemImage.setImageResource(MyApplication.getNewId("drawable", "easygame_ad_def_1"));
		}		
		return convertView;
	   }
    }
	/**
	 * Sends at most one vote per screen: the first click sends it and raises the shown count, and
	 * any later click only shows a message and disables the button.
	 */
	class DingBtnOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// A count above the initial value means this screen has already voted
			if (dingNum > infor.GetGameDing()) {
				Toast.makeText(mContext, MyApplication.getNewId("string", "easygame_detail_dinged"), Toast.LENGTH_SHORT).show();
				dingBtn.setEnabled(false);
			} else {
				// The vote is sent on a background thread, and any failure, including an
				// unreadable user id, is only printed.
				new Thread() {
					public void run() {
						try {
							EasyPlayService eps = EasyPlayService.getEasyPlayService("EASYPLAY_APP_ID");
							String userId = UserPreferenceUtil.getStringPref(EasyGame_GameDetail_Tab1Activity.this, "id", "0");
							eps.addAppDingRecord(Integer.parseInt(userId), (int)infor.GetGameID());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				// The count goes up at once without waiting for the send; for example, a count of
				// 10 becomes 11, so a second click sees 11 > 10 and is refused.
				dingNum++;
				mDing.setText(MyApplication.setExtendNum(dingNum));
			}
			
		}
		
	}


}
