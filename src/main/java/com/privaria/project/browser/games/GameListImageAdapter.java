/*
 * Shows one page of a game list as grid cells. getCount works out how many cells the page holds,
 * and getView fills each cell with a skin background, the game name and an icon loaded over the
 * network. The first grid gets one extra trailing "add" cell and a download progress label.
 * initDownload runs from the constructor for the first grid only; it clears and refills the shared
 * Common progress and status maps from the game database, and getView later reads them by list
 * position. Download ids are list positions offset by 1100, so code on both sides adds or
 * subtracts 1100.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.DownloadStatus;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.ImageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListImageAdapter extends BaseAdapter  {
	private List<GameListBeanAll> list;
	private int PageSize;
	private int PageNumber;
	private boolean font_VISIBLE;
	private LayoutInflater mInflater;
	private boolean isFirstGrid;
	
	private GameDB gameDB;
	private List<GameObject> gameObjects;
	private Holder holder;
	private Context mContext;
	
	/**
	 * Records the last view built for each absolute list index; getView writes it and nothing here
	 * reads it.
	 */
	private Map<Integer, View> map = null;
	
    Map<String, SoftReference<Bitmap>>imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	
	/**
	 * A first-grid adapter resets the shared Common maps on construction, so creating one discards
	 * progress another adapter put there.
	 */
	public GameListImageAdapter(Context c, List<GameListBeanAll> list, int PageSize, int PageNumber, boolean font_VISIBLE, boolean isFirstGrid){
		mContext = c;
		this.list=list;

		this.isFirstGrid = isFirstGrid;
		this.PageNumber = PageNumber;
		this.PageSize = PageSize;
		this.font_VISIBLE = font_VISIBLE;
		
		map = new HashMap<Integer, View>();
		
		mInflater = LayoutInflater.from(mContext);
		if(this.isFirstGrid){
			initDownload();
		}
	}

	public int getCount() {
		int total = 0;
		if(this.list != null && this.list.size()>=1){
			// Counts the items left after this page; a negative value shortens the last page.
			// Example: 10 items, PageSize 8, PageNumber 1 gives 10 - 16 = -6, so 8 - 6 = 2 cells,
			// or 3 in the first grid. With 20 items the result is 4, so the page is a full 8
			// cells.
			int laxiong = list.size() - (PageNumber+1)*PageSize;
			if(laxiong>=0){
				if(!this.isFirstGrid){
					total = PageSize;
				}else{
					total = PageSize + 1;
				}
			}else{
				if(!this.isFirstGrid){
					total = PageSize+laxiong;
				}else{
					total = PageSize+laxiong+1;
				}	
			}
		}
		return total;
	}

	public Object getItem(int position) {
		
		return position;
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int temp = 0;
		// Converts the cell position to an absolute list index, e.g. page 1 of size 8 at position
		// 2 gives 10.
		temp = PageNumber*PageSize + position;
		View view = null;
		
		String packageName = mContext.getPackageName();
		// The skin preferences are read on every call, so a skin change shows on the next redraw
		// without rebuilding the adapter.
		String currentSkinName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SkinName", "default");
		
		String type = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SkinType", "internal");
		if(list != null && list.size()>0){
			if(convertView==null){
				holder=new Holder();
				view = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_ic_game", packageName), null);

				holder.image = (ImageView)view.findViewById(ApplicationUtils.getResId("id", "browser_img_ic_game", packageName));
				holder.process = (TextView)view.findViewById(ApplicationUtils.getResId("id", "browser_process", packageName));
				holder.name = (TextView)view.findViewById(ApplicationUtils.getResId("id", "browser_game_name", packageName));
				holder.back = (RelativeLayout)view.findViewById(ApplicationUtils.getResId("id", "browser_rlBack2", packageName));
				
				// Internal skins resolve a drawable resource by name; other skins load
				// browser_bg_cubes_<skin>.png from the SD skin folder.
				if(type.equals("internal")) {
					holder.back.setBackgroundResource(getImageFromR("browser_bg_cubes_"));
				}else {
					holder.back.setBackgroundDrawable(Drawable.createFromPath(Constants.SD_SKIN_FOLDER + File.separator + currentSkinName +
							File.separator + "browser_bg_cubes" + "_" + currentSkinName + ".png"));
				}
				
				// Progress text is set only on cells before the last one. Status 5 shows the
				// percentage at once. Other statuses need a progress value in 0..100 and an entry
				// under position+1100 in myDowningHasMap; otherwise the text is left as it was.
				if(this.isFirstGrid){
					if(position!=(getCount()-1)){
						if(Common.runStatus.containsKey(position)){
							if(Common.runStatus.get(position) != 5){
								if(Common.myProgresses.containsKey(position) && (Common.myProgresses.get(position)>=0) 
										&& (Common.myProgresses.get(position)<=100) && Common.myDowningHasMap.containsKey(position+1100)){
									holder.process.setText(String.valueOf(Common.myProgresses.get(position))+"%");
								}								
							}else{
								holder.process.setText(String.valueOf(Common.myProgresses.get(position))+"%");
							}
						}else{
							holder.process.setText("");
						}
					}
				}
				
				view.setTag(holder);
				
			}else{
				view = convertView;
				holder=(Holder)view.getTag();
				
				if(type.equals("internal")) {
					holder.back.setBackgroundResource(getImageFromR("browser_bg_cubes_"));
				}else {
					holder.back.setBackgroundDrawable(Drawable.createFromPath(Constants.SD_SKIN_FOLDER + File.separator + currentSkinName + 
							File.separator + "browser_bg_cubes" + "_" + currentSkinName + ".png"));
				}
				
				if(this.isFirstGrid){
					if(position!=(getCount()-1)){
						if(Common.runStatus.containsKey(position)){
							if(Common.runStatus.get(position) != 5){
								if(Common.myProgresses.containsKey(position) && (Common.myProgresses.get(position)>=0) 
										&& (Common.myProgresses.get(position)<=100) && Common.myDowningHasMap.containsKey(position+1100)){
									holder.process.setText(String.valueOf(Common.myProgresses.get(position))+"%");
								}								
							}else{
								holder.process.setText(String.valueOf(Common.myProgresses.get(position))+"%");
							}
						}else{
							holder.process.setText("");
						}
				
						if(Common.runStatus.containsKey(position)){
							int status = Common.runStatus.get(position);
							switch (status) {
								case 0:
									holder.process.setVisibility(View.INVISIBLE);
									break;
								case 5:
									holder.process.setVisibility(View.VISIBLE);				
									holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_onpause", packageName));				
									break;
								case 6:
									holder.process.setVisibility(View.VISIBLE);				
									holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_onpause", packageName));		
									break;
								case 3:
									holder.process.setVisibility(View.VISIBLE);
									holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_ongoing", packageName));	
									break;
							
							}
						}else{
							holder.process.setVisibility(View.INVISIBLE);	
						}
					}
				}
			
				view.setTag(holder);
			}
			
			// When the absolute index equals the last cell index, the cell becomes the add tile,
			// with no name and a hidden progress label.
			if(temp==(getCount()-1)){
				holder.process.setVisibility(View.INVISIBLE);
				holder.image.setImageResource(ApplicationUtils.getResId("drawable", "browser_bg_add", packageName));
				holder.name.setText("");
			}else{
				GameListBeanAll bean = list.get(temp);
				String url = null;
				String packagenameqita = null;
				if(bean !=null){
					url = bean.getResolution2();
					if(this.isFirstGrid){
						packagenameqita = bean.getPackagename();
					}
					
					holder.name.setTextColor(Color.BLACK);
					holder.name.setText(bean.getName().trim());

					// With i at 0, every branch loads the icon through AQuery from the remote
					// picture path plus the bean's getResolution2 value. Memory and file caching
					// are both enabled.
					Bitmap bitmap = null; int i=0;
					if(this.isFirstGrid){
						if(AppUtils.checkApkExist(mContext, packagenameqita)){
							if(i==0){
								AQuery aq = new AQuery(holder.image);
								aq.image("http://media.example/games/pic1.5/"+url, true, true);
							}else{
								holder.image.setImageDrawable(ImageUtils.BitmapToDrawable(bitmap, mContext));
							}
							
						}else{
							if(i==0){
								AQuery aq = new AQuery(holder.image);
								aq.image("http://media.example/games/pic1.5/"+url, true, true);
							}else{
								holder.image.setImageDrawable(ImageUtils.BitmapToDrawable(bitmap, mContext));
							}
							
						}
					}else{
						
						if(i==0){
							AQuery aq = new AQuery(holder.image);
							aq.image("http://media.example/games/pic1.5/"+url, true, true);
						}else{
							holder.image.setImageDrawable(ImageUtils.BitmapToDrawable(bitmap, mContext));
						}
												
					}
							
					map.put(temp, view);
				}
				
			}
		}
		
		return view;
	}
	
	/**
	 * Builds the drawable name from the prefix and the current skin, e.g. "browser_bg_cubes_" plus
	 * "blue". It falls back to the "default" variant when the lookup returns a non-positive id.
	 */
	private int getImageFromR(String fileName){
		int buttonId = 0;
		String currentSkinName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SkinName", "default");
		buttonId = ApplicationUtils.getResId("drawable", fileName + currentSkinName, mContext.getPackageName());
		if (buttonId <= 0) {
			buttonId = ApplicationUtils.getResId("drawable", fileName + "default", mContext.getPackageName());				
		}
		return buttonId;
	}
	
	/**
	 * Gives every list index a starting progress of 0. Then, for each stored game with a nonzero
	 * size and an id in [1100, 2000), it records the real percentage and maps the DB status to a
	 * grid status: 3 stays 3, 4 becomes 5, and 6 sends a pause command and stays 6. Every non-null
	 * game is copied into myDowningHasMap, whatever its size or id range.
	 */
	public void initDownload() {
		Common.myProgresses.clear();
		Common.runStatus.clear();	
		gameDB = new GameDB(mContext);
		gameObjects = gameDB.getDownloadGame();
		if(list != null){
			for (int index = 0; index < list.size(); index++){
				Common.myProgresses.put(index, 0);
			}			
			if(gameObjects != null && gameObjects.size()>0){
				for(GameObject go:gameObjects) {
					if(go!=null&&go.getSize()!=0){
						// download ids of this grid are list positions offset by 1100
						if ((go.getId()>= 1100) && (go.getId()<2000)) {
							// Float division keeps the fraction before scaling, e.g. 250 of 1000
							// bytes gives 25.
							Common.myProgresses.put(((go.getId() - 1100)),(int) ((go.getDownloadedsize() / 1.0f / go.getSize()) * 100.0f));
							switch (go.getDownloadstatus()) {
							case 3:
								Common.runStatus.put(go.getId() - 1100, 3);
								break;
							case 4:
								Common.runStatus.put(go.getId() - 1100, 5);
								break;
							case 6:
								// The pause command tells DownloadService which track and game to
								// pause through the track_id and easyGameId extras.
								Intent intent_pause = new Intent(mContext,DownloadService.class);
								intent_pause.setAction("download_cmd_pause_download");
								intent_pause.putExtra("track_id", go.getId());
								intent_pause.putExtra("easyGameId",go.getEasyGameId());
								go.setDownloadstatus(6);
								mContext.startService(intent_pause);
								Common.runStatus.put(go.getId() - 1100, 6);
								break;
					
							}
						}
					}
					addToMyDowningHasMap(go);
				}
			}			
		}
	}
	
	/**
	 * Mirrors a stored game as a DownloadStatus keyed by its raw id, with positionId set back to
	 * the list index (id - 1100).
	 */
	public void addToMyDowningHasMap(GameObject go) {
		if(go != null){
			DownloadStatus ds = new DownloadStatus();
			ds.setStatus(go.getDownloadstatus());
			ds.setSize(go.getSize());
			ds.setDownloadedsize(go.getDownloadedsize());
			// Skipping a zero size avoids dividing by zero; progress then keeps whatever
			// DownloadStatus starts with.
			if(go.getSize()!=0){
				ds.setProgress(go.getDownloadedsize() *100 / go.getSize());
			}			
			ds.setFileSize(go.getSize());
			ds.setPositionId(go.getId() - 1100);
			Common.myDowningHasMap.put(go.getId(), ds);
		}
	}
	
    /**
     * Caches the cell's child views in the view tag, so recycled cells skip the resource-id
     * lookups and findViewById.
     */
    private class Holder { 
    	ImageView image;
    	public TextView process;
    	public TextView name;
    	RelativeLayout back;
    } 
}
