/*
 * Builds and caches the user's game list. createListfromLocal matches installed non-system
 * packages against the game statistics saved in the gamestat preferences. getMyGameListByNet runs
 * that match on a background thread and saves the result as JSON under mygame, and getMyGameList
 * reads that JSON back. The last list built or read is kept in listGi, which these methods share.
 * An empty result is reported as null or as message 101, never as an empty list.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privaria.easyplay.bean.rom.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的游戏 工具类
 */
public class MyGameUtil {

	private Context mContext;
	public MyGameUtil(Context context){
		mContext=context;
	}

	/**
	 * Shared by the reader and the background builder; the builder assigns it from its own thread.
	 */
	private List <GameInfor>listGi;
	
	/**
	 * 读取本地保存的我的游戏列表
	 */
	public List <GameInfor> getMyGameList(){
		Gson gson = new Gson();
		// The empty-string default means nothing has been saved yet.
		String strMyGame=AppPreferencesUtil.getStringPref(mContext, "mygame", "");
		if(!strMyGame.equals("")){
			listGi =gson.fromJson(strMyGame, new TypeToken<List<GameInfor>>(){}.getType());
			// A stored empty list is reported as null, just like a missing one.
			if(listGi!=null&&listGi.size()>0){
				return listGi;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	
	/**
	 * 根据本机已安装的游戏生成我的游戏列表并保存
	 */
	public void getMyGameListByNet(final Handler handler){
		// Scans local packages on a new thread. It sends 100 after saving a non-empty list, and
		// 101 when nothing matched, leaving the saved list untouched in that case.
		new Thread(){
			public void run(){
				listGi=createListfromLocal();
				
				if(listGi!=null&&listGi.size()>0){
					//放置
					Gson gson = new Gson();
					String str = gson.toJson(listGi);
				    AppPreferencesUtil.setStringPref(mContext, "mygame", str);
				    
					handler.sendEmptyMessage(100);
				}else{
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}
	
	
	/**
	 * Lists installed non-system apps, other than com.privaria.easyGame, whose package names appear in
	 * the "gamestat" statistics. Returns null when there are no statistics.
	 */
	public List <GameInfor> createListfromLocal(){
	
		/*读取游戏统计数据*/
		Gson gson = new Gson();
		SharedPreferences prefs = mContext.getSharedPreferences("gamestat",
				0);

		String content = prefs.getString("statcontent", "");

		// Gson returns null for the empty-string default, which leads to the null return below.
		List<Application> listData = gson.fromJson(content,
				new TypeToken<List<Application>>() {
				}.getType());
	
		if(listData !=null && listData.size() >0){
		List<GameInfor> list = new ArrayList<GameInfor>();
		
		PackageManager pManager=mContext.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		
		// Maps package name to game id for lookup. If two entries share a package name, the later
		// one wins.
		HashMap<String,Integer> hm=new HashMap<String,Integer>();
		for (Application app : listData) {
			hm.put(app.getPackageName(), app.getId());
		}
		
		// Keeps packages without FLAG_SYSTEM, other than com.privaria.easyGame, whose names appear
		// in the statistics map.
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = (PackageInfo) paklist.get(i);
			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				
				//排除easyGame//
				//如果包名在 hm 中
				if(!pak.packageName.equals("com.privaria.easyGame")){
					if(hm.containsKey(pak.packageName)){
						GameInfor info = new GameInfor();
						String strPackageName = pak.packageName;
						// The name comes from the installed app's label, not from the statistics
						// entry.
						String strGameName = pManager.getApplicationLabel(pak.applicationInfo).toString();
						
						long code = pak.versionCode;
						String version = pak.versionName;
						
						info.SetGameName(strGameName);
						info.SetPackageName(strPackageName);
						
						
						info.SetGameVersion(version);
						
						info.SetGameVersionCode(code);
						
						// The id comes from the statistics entry matched by package name.
						info.SetGameID(hm.get(pak.packageName));
						
						list.add(info);
						
					}
				}
				
			}
		}
		
		// May be empty when statistics exist but none of those games are installed;
		// getMyGameListByNet treats that the same as null.
		return list;
		
            
		}else
	  return null;
	}
	
}
