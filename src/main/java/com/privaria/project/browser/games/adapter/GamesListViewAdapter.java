/*
 * Binds a list of Application records to game rows, each showing icon, name, category, version,
 * size, download count and a download button whose label tracks download progress. Progress and
 * run state live in static maps on GameListActivity and Common, keyed by list position.
 * DownloadService and GameDB are keyed by a numeric id built from the list type,
 * GameListActivity.typePos and the position. The constructor seeds those maps from GameDB through
 * initDownload, and getView reads them to pick labels. Button taps go through startdown, which
 * either starts a new download or hands an existing one to downloadChange to install, cancel,
 * pause or resume it.
 */
package com.privaria.project.browser.games.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.games.GameDetailActivity;
import com.privaria.project.browser.games.GameListActivity;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.FileManipulation;
import com.privaria.project.easygame.beans.Advertisement;

import java.util.ArrayList;
import java.util.List;

public class GamesListViewAdapter extends BaseAdapter {
	private Context mContext;   
	private LayoutInflater mInflater;   
	/**
	 * Rows to show; when null or empty, getCount is 0 and getView fills nothing in.
	 */
	private List<Application> gameList;
	/**
	 * Download records loaded from GameDB by initDownload and read only there.
	 */
	private List<GameObject> gameObjects;
	/**
	 * Supplies getType for the non-famous id scheme and for the category extra, so it must be
	 * non-null unless GameListActivity.isFamous is set.
	 */
	private Advertisement gameAds;
	private GameDB mGameDB;
	/**
	 * Reused buffer for picture addresses; toGameDetail clears it before each launch, so every
	 * intent carries only the tapped game's pictures.
	 */
	private ArrayList<String> picsString = new ArrayList<String>();
	
	/**
	 * Caches a row's child views so a recycled convertView skips findViewById; it is stored as the
	 * view's tag.
	 */
	static class ViewHolder {  
		public ImageView gameImg;
		public TextView gameName;
		public TextView gameType;
        public TextView gameVersion;
        public TextView gameSize;
        public TextView game_downtimes;
        public Button game_item_download_btn;
        public TextView game_item_btnstates;
    }


	/**
	 * initDownload runs last because it needs mGameDB and gameAds to be set already.
	 */
	public GamesListViewAdapter(Context context, List<Application> list , Advertisement adv) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		gameList = list;
		gameAds = adv;
		mGameDB = new GameDB(context);
		initDownload();
	}
	
	@Override
	public int getCount() {
		return gameList == null  ? 0 : gameList.size();
	}

	/**
	 * Returns the position boxed as an Integer rather than the Application, so callers that need
	 * row data must index gameList themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through its ViewHolder tag, sets status text and button label from the
	 * shared maps, re-attaches click handlers and fills text and icon from gameList.get(position).
	 */
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
        ViewHolder holder = null;
        if(gameList != null && gameList.size() > 0){
	        if (convertView == null) { 
	        	convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_gamelist_item",
	    				mContext.getPackageName()), null); 
	            holder = initHolder(convertView); 
	            // Initial labels for a freshly inflated view: a tracked download not in state 5
	            // shows its percentage, or downloaded and play at exactly 100. With no runStatus
	            // entry it shows downloaded and play at 100 or more, else free and down. State 5
	            // shows the percentage and continue. The same rules are applied again below on
	            // every bind.
	            if(GameListActivity.runStatus.containsKey(position)&&GameListActivity.runStatus.get(position)!=5){	            	
	            	if(GameListActivity.myProgresses.containsKey(position) && (GameListActivity.myProgresses.get(position)>=0) && (GameListActivity.myProgresses.get(position)<=100)){
		            	if(GameListActivity.myProgresses.get(position)!=100){
		            		holder.game_item_btnstates.setText(String.valueOf(GameListActivity.myProgresses.get(position))+"%");
		            	}else{
		            	    holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_label_downloaded",mContext.getPackageName()));
		            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_play",mContext.getPackageName()));
		            	}
	            	}
	            }else if(!GameListActivity.runStatus.containsKey(position)){
	            	if(GameListActivity.myProgresses.containsKey(position) && (GameListActivity.myProgresses.get(position)>=100)){
	            		holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_label_downloaded",mContext.getPackageName()));
	            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_play",mContext.getPackageName()));
	            	}else{
	            		holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_free",mContext.getPackageName()));
	            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_down",mContext.getPackageName()));
	            	}
	            }else{
	            	holder.game_item_btnstates.setText(String.valueOf(GameListActivity.myProgresses.get(position))+"%");
            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_continue",mContext.getPackageName()));
	            }  
	            convertView.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_listitem_bg",
	    				mContext.getPackageName()));
	            convertView.setTag(holder); 
	        } else { 
	        	holder = (ViewHolder) convertView.getTag(); 
	        }
	            
	        /*下载按钮单击*/
	        holder.game_item_download_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Listeners are attached on every bind, so pos is always the row's current
					// position even after recycling; an installed package is launched, otherwise
					// startdown runs.
					if(AppUtils.checkApkExist(mContext,gameList.get(pos).getPackageName())){
						AppUtils.startGameByPkg(mContext,gameList.get(pos).getPackageName());
					}else{
						startdown(gameList.get(pos).getDownloadUrl(),gameList.get(pos).getAppName(),pos,gameList.get(pos).getId());
					}
				}
	        });
	        
	        // A tap anywhere else on the row opens the detail screen for the same pos.
	        convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					toGameDetail(gameList.get(pos),pos);
				}
	        	
	        });
	        
	        // Same id scheme as startdown and initDownload, e.g. getType 2, typePos 3, position 7
	        // gives 4000+300+7 = 4307, and position 7 in the famous list gives 1107. The
	        // percentage is refreshed only when Common.myDowningHasMap holds that id; otherwise
	        // this branch changes nothing.
	        final int id;
	        if(GameListActivity.runStatus.containsKey(position)&&GameListActivity.runStatus.get(position)!=5){
	        	if(GameListActivity.myProgresses.containsKey(position) && (GameListActivity.myProgresses.get(position)>=0) && (GameListActivity.myProgresses.get(position)<=100)){
	        		if(GameListActivity.isFamous){
	        			id = position + 1100;
	        		}else{
	        			id = gameAds.getType()*2000 + GameListActivity.typePos*100+ position;
	        		}
		        	if(Common.myDowningHasMap.containsKey(id)){
		            	if(GameListActivity.myProgresses.get(position)!=100){
		            		holder.game_item_btnstates.setText(String.valueOf(GameListActivity.myProgresses.get(position))+"%");
		            	}else{
		            	    holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_label_downloaded",mContext.getPackageName()));
		            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_play",mContext.getPackageName()));
		            	}
		        	}
	            	
	            
	        	}
	        	
	        }else if(!GameListActivity.runStatus.containsKey(position)){
            	if(GameListActivity.myProgresses.containsKey(position) && (GameListActivity.myProgresses.get(position)>=100)){
            		holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_label_downloaded",mContext.getPackageName()));
            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_play",mContext.getPackageName()));
            	}else{
            	    holder.game_item_btnstates.setText(ApplicationUtils.getResId("string","browser_download_free",mContext.getPackageName()));
            		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_down",mContext.getPackageName()));
            	}
            }else{
            	holder.game_item_btnstates.setText(String.valueOf(GameListActivity.myProgresses.get(position))+"%");
            	holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_continue",mContext.getPackageName()));
            }
	        
	        
	        // Runs last, so its button label overrides those set above: 0 shows down, 3 shows
	        // pause, 5 and 6 show continue, and other values keep the earlier label. Without a
	        // runStatus entry the label depends only on whether progress reached 100.
	        if(GameListActivity.runStatus.containsKey(position)){
	        	switch(GameListActivity.runStatus.get(position)){
		        	case 0:
		        		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_down",mContext.getPackageName()));
		        		break;
		        	case 3:
		        		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_pause",mContext.getPackageName()));
		        		break;
		        	case 5:
		        		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_continue",mContext.getPackageName()));
		        		break;
		        	case 6:
		        		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_continue",mContext.getPackageName()));
		        		break;
	        	}
	        }else{
	        	if(GameListActivity.myProgresses.containsKey(position) && (GameListActivity.myProgresses.get(position)>=100)){
	        		holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_play",mContext.getPackageName()));
	        	}else{
	        	    holder.game_item_download_btn.setText(ApplicationUtils.getResId("string","browser_download_down",mContext.getPackageName()));
	        	}
	        }

	        
	       
	        if(gameList != null && gameList.size() > 0){
		        //新建imgloader，显示游戏图标
		        AQuery aq = new AQuery(holder.gameImg);
		        // The icon URL is also stored as the ImageView tag; AQuery loads it with memory
		        // and file caching, target width 0 and the browser_pic_bg drawable as fallback.
		        holder.gameImg.setTag("http://pics.example/gamepics/pic1.5/" + gameList.get(position).getIcon());
		        AQUtility.debug("http://pics.example/gamepics/pic1.5/" + gameList.get(position).getIcon());
		        aq.image("http://pics.example/gamepics/pic1.5/" + gameList.get(position).getIcon(),true,true,0,ApplicationUtils.getResId("drawable", "browser_pic_bg", mContext.getPackageName()));
		
		        // Each text field is set only when its value is non-null, and the download count
		        // also needs to be above 0; otherwise the view keeps whatever text it already had.
		        if(gameList.get(position).getAppName() != null){
		        	holder.gameName.setText(gameList.get(position).getAppName());
		        }
		        if(gameList.get(position).getAppTypeName() != null){
		        	holder.gameType.setText(mContext.getString(ApplicationUtils.getResId("string","browser_easygame_label_category",mContext.getPackageName()))+gameList.get(position).getAppTypeName());
		        }
		        if(gameList.get(position).getVersion() != null){
		        	holder.gameVersion.setText(mContext.getString(ApplicationUtils.getResId("string","browser_easygame_label_version",mContext.getPackageName()))+ gameList.get(position).getVersion());
		        }
		        if(gameList.get(position).getSize() != null){		        	
		        	// Shows the size value followed by a bare M suffix.
		        	holder.gameSize.setText(gameList.get(position).getSize()+"M");
		        }
		        if(gameList.get(position).getDownloadNum() != null && gameList.get(position).getDownloadNum()>0){
                	holder.game_downtimes.setText(gameList.get(position).getDownloadNum()+mContext.getString(ApplicationUtils.getResId("string","browser_easygame_label_downNum",mContext.getPackageName())));
                }
	
	        }
		}
       
        return convertView; 
	}
		
	
	/**
	 * 初始化下载数据
	 */
	private void initDownload(){
		// 当前列表下载id的起始值
		int id;
		// Ids for this list start at 1100 in the famous list, or at getType*2000 otherwise, and
		// records within the next 2000 ids are taken as belonging to it.
		if(GameListActivity.isFamous){
			id = 1100;
		}else{
			id = gameAds.getType()*2000;
		}
		gameObjects = mGameDB.getDownloadGame();
		if(gameObjects!=null && gameObjects.size() > 0){
	        for(GameObject go : gameObjects){
	        	// Records with size 0 are skipped, which also avoids dividing by zero. The
	        	// position key is id%100, which recovers the position only while positions stay
	        	// below 100, e.g. id 4307 maps to 7. Progress is the truncated whole percent of
	        	// downloaded over size, e.g. 30 of 120 gives 25.
	        	if(go.getSize()!=0 && (go.getId()>=id) && (go.getId()<(id+2000))){
	        		GameListActivity.myProgresses.put(go.getId()%100, (int)((go.getDownloadedsize()*1.0f/go.getSize())*100));
	        		// 下载状态转换为列表显示状态
		        	switch(go.getDownloadstatus()){
			        	// Stored status 3 and 6 are kept as they are, 4 becomes list state 5
			        	// (shown as continue), and any other status leaves runStatus unchanged.
			        	case 3:
			        		GameListActivity.runStatus.put(go.getId()%100, 3);
			        		break;		        		
			        	case 4:
			        		GameListActivity.runStatus.put(go.getId()%100, 5);
			        		break;
			        	case 6:
			        		GameListActivity.runStatus.put(go.getId()%100, 6);
			        		break;
		        	}
	        	}
	        }
	    }
	}
	
	/**
	 * Resolves each child view by a resource name looked up at runtime in the app's package, so
	 * the layout must contain all eight ids; a missing one leaves that field null.
	 */
	public ViewHolder initHolder(View convertView){
		//建立ViewHolder  
        ViewHolder holder = new ViewHolder();  
        //初始化ViewHolder中的档案(UI)  
        holder.gameImg = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_img",
				mContext.getPackageName())); 
        holder.gameName = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_title",
				mContext.getPackageName()));
        holder.gameType = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_type",
				mContext.getPackageName()));
        holder.gameVersion = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_version",
				mContext.getPackageName()));
        holder.gameSize = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_size",
				mContext.getPackageName()));
        holder.game_downtimes = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_downtimes",
				mContext.getPackageName()));
        holder.game_item_download_btn = (Button) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_download_btn",
				mContext.getPackageName()));
        holder.game_item_btnstates = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_game_item_btnstates",
				mContext.getPackageName()));
        return holder;
	}
	
	/**
	 * Copies the game's fields and picture addresses into extras for GameDetailActivity; the same
	 * id goes under both easyGameId and appid.
	 */
	public void toGameDetail(Application app,int position){
		picsString.clear();
		if(app.getPics() != null && app.getPics().size()>0){
			for (OnlinePicture pic : app.getPics()) {
				picsString.add(pic.getAddress());
			}
		}
		Intent gamedetail = new Intent(mContext,GameDetailActivity.class);
		gamedetail.putExtra("name", app.getAppName());
		gamedetail.putExtra("easyGameId", app.getId());
		gamedetail.putExtra("type", app.getAppTypeName());
		gamedetail.putExtra("icon", app.getIcon());
		gamedetail.putExtra("version", app.getVersion());
		gamedetail.putExtra("size", app.getSize());
		gamedetail.putStringArrayListExtra("pics", picsString);
		gamedetail.putExtra("package", app.getPackageName());
		gamedetail.putExtra("description", app.getDescription());
		gamedetail.putExtra("appid",app.getId());
		gamedetail.putExtra("uploadtime", app.getUploadTime());
		gamedetail.putExtra("downloadurl", app.getDownloadUrl());
		// The famous list sends categoryid 39 and typePos 1; other lists send getType()+39 and the
		// current GameListActivity.typePos.
		if(GameListActivity.isFamous){
			gamedetail.putExtra("categoryid", 39);
			gamedetail.putExtra("typePos",1);
		}else{
			gamedetail.putExtra("categoryid", gameAds.getType() + 39);
			gamedetail.putExtra("typePos",GameListActivity.typePos);
		}
		gamedetail.putExtra("position", position);
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		gamedetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(gamedetail);
	}
	
	/**
	 * 开始下载
	 */
	public void startdown(String url,String appName,int position,int easyGameId) {
		// Uses the same id scheme as getView and initDownload, so a given row in a given list
		// always maps to the same download record.
		int id;
		if(GameListActivity.isFamous){
			id = position + 1100;
		}else{
			id = gameAds.getType()*2000 + GameListActivity.typePos*100+ position;
		}
		GameObject go = new GameObject();
		go.setId(id);
		go.setUrl(url);
		go.setEasyGameId(easyGameId);
		go.setName(appName);
		// A new id is registered with status 3, and both progress and state map pairs are seeded
		// with 0 and 3 before download runs, so the next bind shows 0% and pause. A known id goes
		// to downloadChange, but only after the storage card check passes.
		if (!Common.myDowningHasMap.containsKey(id)) {
			DownloadStatus ds = new DownloadStatus();
    		ds.setStatus(3);
    		Common.myDowningHasMap.put(id, ds);
    		GameListActivity.myProgresses.put(position, 0);
    		GameListActivity.runStatus.put(position, 3);
    		Common.myProgresses.put(position, 0);
    		Common.runStatus.put(position, 3);
			download(go,position);
        }else {
        	if(ApplicationUtils.checkCardState(mContext,true)){
        		downloadChange(go,position);
        	}
        			
        }
	}
	
	
	/**
	 * 下载
	 * 
	 * @param go
	 *            下载的游戏
	 * @param position
	 *            列表位置
	 */
	private void download(GameObject go,int position) {
		// Nothing is stored or started when the card check fails. The record goes into GameDB
		// before Utils.downloadTrack starts it.
		if(ApplicationUtils.checkCardState(mContext,true)){
			mGameDB.insert(go);
	        Utils.downloadTrack(go.getId(), go.getUrl(), go.getEasyGameId());
	        Toast.makeText(mContext, mContext.getString(ApplicationUtils.getResId("string","browser_Main_DownloadStartedMsg",mContext.getPackageName())),Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 下载改变状态
	 * @param obj
	 * @param position
	 */
	private void downloadChange(GameObject obj,int position) {
		// Acts on the status currently stored for the id in Common.myDowningHasMap; startdown
		// calls this only when that id is present, so the lookup finds an entry.
		if (obj != null) {
			int id = obj.getId();
			int state = Common.myDowningHasMap.get(id).getStatus();
			switch (state) {
				// Installs the file named after the id in the fixed download directory; an install
				// failure is only printed.
				case 1:// 下完了点击安装
					
					obj.getDownloadpath();
					try {
						FileManipulation.install("/sdcard/17VEEBrowser/download/" + id, mContext, 0.0);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					break;
				// Asks DownloadService to drop the track, then removes the id and the position's
				// progress entries so the row rebinds as a new download; runStatus is left as it
				// is.
				case 2:
					// 取消对应id的下载
					Intent intent_cancle = new Intent(mContext,
							DownloadService.class);
					intent_cancle
							.setAction("download_cmd_cancel_download");
					intent_cancle.putExtra("track_id", id);
					intent_cancle.putExtra("easyGameId", obj.getEasyGameId());
					mContext.startService(intent_cancle);
					Common.myDowningHasMap.remove(id);
					GameListActivity.myProgresses.remove(position);
					Common.myProgresses.remove(position);
					this.notifyDataSetChanged();
					break;
				// Sets runStatus to 6 before the service is told, so the next bind shows continue;
				// no refresh is requested here.
				case 3:
					// 下载中点击表示暂停下载
					GameListActivity.runStatus.put(position, 6);
					Intent intent_pause = new Intent(mContext, DownloadService.class);
		            intent_pause.setAction("download_cmd_pause_download");
		            intent_pause.putExtra(
		                    "track_id", id);
		            intent_pause.putExtra("easyGameId", obj.getEasyGameId());
		            obj.setDownloadstatus(6);
		            mContext.startService(intent_pause);
					break;
				// Mirrors the pause case: runStatus goes back to 3 and the service is asked to
				// resume the same track.
				case 6:
					// 暂停点击继续
					GameListActivity.runStatus.put(position, 3);
					Intent intent_resume = new Intent(mContext, DownloadService.class);
		            intent_resume.setAction("download_cmd_pause_resume_download");
		            intent_resume.putExtra(
		                    "track_id", id);
		            intent_resume.putExtra("easyGameId", obj.getEasyGameId());
		            obj.setDownloadstatus(3);
		            mContext.startService(intent_resume);
					break;
				// Cancels and clears entries the same way as status 2, then also deletes the file
				// for the id from the download directory.
				case 9:
					// 下载错误，取消下载并删除文件
					Intent intent_del = new Intent(mContext, DownloadService.class);
					intent_del.setAction("download_cmd_cancel_download");
					intent_del.putExtra("track_id", id);
					intent_del.putExtra("easyGameId", obj.getEasyGameId());
					mContext.startService(intent_del);
					Common.myDowningHasMap.remove(id);
					GameListActivity.myProgresses.remove(position);
					Common.myProgresses.remove(position);
					this.notifyDataSetChanged();
					FileManipulation.delFile("/sdcard/17VEEBrowser/download/" + id);
					break;
			}
		}
	}

}
