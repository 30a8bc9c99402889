/*
 * Opens the game detail screen for an Application on either its detail tab or its comment tab, and
 * can also start the system uninstall screen for a package. The two dispatch methods choose the
 * free or paid variant by price: a null or non-positive price takes the free path, and a positive
 * price takes the paid path. Each of the four launch methods copies the same fields from the
 * Application into a Bundle under fixed keys. Only the paid variants add price extras. Each then
 * sets tabpage to 0 for details or 1 for comments and starts the activity through the Context
 * given to the constructor. The launch methods do nothing when passed null.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.cyvitec.easygame.activity.EasyGame_GameDetail_Activity;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;

import java.util.ArrayList;
import java.util.List;

public class GameDetail {
	/**
	 * Used both as the package context for the explicit intents and to start them, so every launch
	 * in this class runs against this one Context.
	 */
	Context mContext;
	
	public GameDetail(Context context){
		mContext=context;
	}
	
	/**
	 * 游戏详情
	 */
	public void goGameDetailto(Application app){
		if(app!=null){
			// A null price counts as free. For example, price 0 or -1 also opens the free detail
			// screen, while 0.5 opens the paid one.
			if(app.getPrice()==null){
				gotoGameDetailActivity(app);
			}else if(app.getPrice()>0){
				gotoGameDetailForPayGameActivity(app);
			}else{
				gotoGameDetailActivity(app);
			}
		}
	}
	
public void goCommensto(Application app){
	if(app!=null){
		// Same price dispatch as goGameDetailto, but both targets open the comment tab instead of
		// the detail tab.
		if(app.getPrice()==null){
			gotoGameCommensActivity(app);
		}else if(app.getPrice()>0){
			gotoCommensForPayGameActivity(app);
		}else{
			gotoGameCommensActivity(app);
		}
	}
}
	
	/**
	 * 免费游戏
	 */
	public void gotoGameDetailActivity(Application app){
		if(app!=null){
			
			// Explicit intent aimed at the detail activity. All four launch methods target this
			// same class and differ only in extras.
			Intent dIntent = new Intent();
            dIntent.setClass(mContext, EasyGame_GameDetail_Activity.class);
            Bundle dBundle=new Bundle();
            // All four launch methods use the same key names for the shared fields, so a key
            // renamed here must be renamed in each of them.
            dBundle.putInt("commentnum", app.getCommentNum());
            dBundle.putLong("appID", app.getId());
            dBundle.putString("appName", app.getAppName());
            dBundle.putString("packageName", app.getPackageName());
            dBundle.putString("downloadUrl", app.getDownloadUrl());
            dBundle.putString("imageName", app.getIcon());
	        dBundle.putString("packagesize", app.getSize());
	        dBundle.putString("version", app.getVersion());
	        // A null versionCode is stored as 0, because unboxing null straight into putLong would
	        // throw.
	        dBundle.putLong("versionCode", app.getVersionCode()==null?0:app.getVersionCode());
	        dBundle.putString("type", app.getAppTypeName());
	        dBundle.putLong("ding", app.getDingNum());
	        // The upload time becomes a string of four-digit year, two-digit month and two-digit
	        // day joined by hyphens.
	        dBundle.putString("date", DateFormat.format("yyyy-MM-dd", app.getUploadTime())
	        		.toString());
	        // The APK file name is the numeric id plus .apk. For example, id 1234 gives 1234.apk.
	        StringBuffer strbfApkName=new StringBuffer();
	        strbfApkName.append(app.getId()+"");
	        strbfApkName.append(".apk");
	        String packageAPKname=strbfApkName.toString();
	        dBundle.putString("packageAPKname", packageAPKname);
	        dBundle.putString("gameintroduce", app.getDescription());
	        
	        List<OnlinePicture> lop=app.getPics();
	        // Only each picture's address is passed. A null or empty list is stored as a null pics
	        // entry, so the key is present in both cases.
	        if(lop!=null&&lop.size()>0){
	        	ArrayList<String> myPics=new ArrayList<String>();
	        	for(int i=0;i<lop.size();i++){
	        		OnlinePicture op=lop.get(i);
	        		myPics.add(op.getAddress());
	        	}
	        	dBundle.putStringArrayList("pics", myPics);
	        }else {
	        	dBundle.putStringArrayList("pics", null);
			}
	        // The icon URL is a fixed server prefix followed by the icon name. A null icon name
	        // would make the URL end in the text null.
	        String imageIcoUri="http://gamecdn.example/EasyPlay/pic1.5/"+app.getIcon();
	        dBundle.putString("imageIcoUri", imageIcoUri);
	        // Copies the bundle entries into the intent's extras. The tabpage extra is added
	        // afterwards, next to them.
	        dIntent.putExtras(dBundle);
	        //显示详情
	        dIntent.putExtra("tabpage", 0);
            mContext.startActivity(dIntent);
		}
	}
	
	
	/**
	 * 收费游戏
	 */
	public void gotoGameDetailForPayGameActivity(Application app) {
		// Differs from the free detail launch only in the isPay flag and the two price extras.
		if (app != null) {

			Intent dIntent = new Intent();
			dIntent.setClass(mContext, EasyGame_GameDetail_Activity.class);
			Bundle dBundle = new Bundle();
			// isPay is set only on the paid paths. Free launches omit the key entirely, so a
			// boolean lookup with a false default treats them as free.
			dBundle.putBoolean("isPay", true);
			// The price is unboxed to float here, so the app must have a non-null price. The
			// dispatchers guarantee this by calling this method only for a positive price.
			dBundle.putFloat("appOldPrice", app.getPrice());
			dBundle.putFloat("appNewPrice", app.getPriceAfterDiscount());

			dBundle.putInt("commentnum", app.getCommentNum());
			dBundle.putLong("appID", app.getId());
			dBundle.putString("appName", app.getAppName());
			dBundle.putString("packageName", app.getPackageName());
			dBundle.putString("downloadUrl", app.getDownloadUrl());
			dBundle.putString("imageName", app.getIcon());
			dBundle.putString("packagesize", app.getSize());
			dBundle.putString("version", app.getVersion());
			dBundle.putLong("versionCode", app.getVersionCode() == null ? 0 : app.getVersionCode());
			dBundle.putString("type", app.getAppTypeName());
			dBundle.putLong("ding", app.getDingNum());
			dBundle.putString("date",
					DateFormat.format("yyyy-MM-dd", app.getUploadTime())
							.toString());
			StringBuffer strbfApkName = new StringBuffer();
			strbfApkName.append(app.getId() + "");
			strbfApkName.append(".apk");
			String packageAPKname = strbfApkName
					.toString();
			dBundle.putString("packageAPKname", packageAPKname);
			dBundle.putString("gameintroduce", app.getDescription());

			List<OnlinePicture> lop = app.getPics();
			if (lop != null && lop.size() > 0) {
				ArrayList<String> myPics = new ArrayList<String>();
				for (int i = 0; i < lop.size(); i++) {
					OnlinePicture op = lop.get(i);
					myPics.add(op.getAddress());
				}
				dBundle.putStringArrayList("pics", myPics);
			} else {
				dBundle.putStringArrayList("pics", null);
			}
			String imageIcoUri = "http://gamecdn.example/EasyPlay/pic1.5/"
					+ app.getIcon();
			dBundle.putString("imageIcoUri", imageIcoUri);
			dIntent.putExtras(dBundle);
			// 显示详情
			dIntent.putExtra("tabpage", 0);
			mContext.startActivity(dIntent);
		}
	}
	
	/**
	 * 评论收费游戏
	 */
	public void gotoCommensForPayGameActivity(Application app){
		// Carries the same extras as the paid detail launch; only the tabpage value differs.
		if(app!=null){
			
			Intent dIntent = new Intent();
            dIntent.setClass(mContext, EasyGame_GameDetail_Activity.class);
            Bundle dBundle=new Bundle();
            // Same price extras and precondition as the paid detail launch: the price must be
            // non-null.
            dBundle.putBoolean("isPay", true);
            dBundle.putFloat("appOldPrice", app.getPrice());
            dBundle.putFloat("appNewPrice", app.getPriceAfterDiscount());
            
            
            dBundle.putInt("commentnum", app.getCommentNum());
            dBundle.putLong("appID", app.getId());
            dBundle.putString("appName", app.getAppName());
            dBundle.putString("packageName", app.getPackageName());
            dBundle.putString("downloadUrl", app.getDownloadUrl());
            dBundle.putString("imageName", app.getIcon());
	        dBundle.putString("packagesize", app.getSize());
	        dBundle.putString("version", app.getVersion());
	        dBundle.putLong("versionCode", app.getVersionCode()==null?0:app.getVersionCode());
	        dBundle.putString("type", app.getAppTypeName());
	        dBundle.putLong("ding", app.getDingNum());
	        dBundle.putString("date", DateFormat.format("yyyy-MM-dd", app.getUploadTime())
	        		.toString());
	        StringBuffer strbfApkName=new StringBuffer();
	        strbfApkName.append(app.getId()+"");
	        strbfApkName.append(".apk");
	        String packageAPKname=strbfApkName.toString();
	        dBundle.putString("packageAPKname", packageAPKname);
	        dBundle.putString("gameintroduce", app.getDescription());
	        
	        List<OnlinePicture> lop=app.getPics();
	        if(lop!=null&&lop.size()>0){
	        	ArrayList<String> myPics=new ArrayList<String>();
	        	for(int i=0;i<lop.size();i++){
	        		OnlinePicture op=lop.get(i);
	        		myPics.add(op.getAddress());
	        	}
	        	dBundle.putStringArrayList("pics", myPics);
	        }else {
	        	dBundle.putStringArrayList("pics", null);
			}
	        String imageIcoUri="http://gamecdn.example/EasyPlay/pic1.5/"+app.getIcon();
	        dBundle.putString("imageIcoUri", imageIcoUri);
	        dIntent.putExtras(dBundle);
	        //显示评论
	        dIntent.putExtra("tabpage", 1);
            mContext.startActivity(dIntent);
		}
	}
	
	
	/**
	 * 评论免费游戏
	 */
	public void gotoGameCommensActivity(Application app){
		// Carries the same extras as gotoGameDetailActivity; only the tabpage value differs,
		// selecting comments.
		if(app!=null){
			
			Intent dIntent = new Intent();
            dIntent.setClass(mContext, EasyGame_GameDetail_Activity.class);
            Bundle dBundle=new Bundle();
            dBundle.putInt("commentnum", app.getCommentNum());
            dBundle.putLong("appID", app.getId());
            dBundle.putString("appName", app.getAppName());
            dBundle.putString("packageName", app.getPackageName());
            dBundle.putString("downloadUrl", app.getDownloadUrl());
            dBundle.putString("imageName", app.getIcon());
	        dBundle.putString("packagesize", app.getSize());
	        dBundle.putString("version", app.getVersion());
	        dBundle.putLong("versionCode", app.getVersionCode()==null?0:app.getVersionCode());
	        dBundle.putString("type", app.getAppTypeName());
	        dBundle.putLong("ding", app.getDingNum());
	        dBundle.putString("date", DateFormat.format("yyyy-MM-dd", app.getUploadTime())
	        		.toString());
	        StringBuffer strbfApkName=new StringBuffer();
	        strbfApkName.append(app.getId()+"");
	        strbfApkName.append(".apk");
	        String packageAPKname=strbfApkName.toString();
	        dBundle.putString("packageAPKname", packageAPKname);
	        dBundle.putString("gameintroduce", app.getDescription());
	        
	        List<OnlinePicture> lop=app.getPics();
	        if(lop!=null&&lop.size()>0){
	        	ArrayList<String> myPics=new ArrayList<String>();
	        	for(int i=0;i<lop.size();i++){
	        		OnlinePicture op=lop.get(i);
	        		myPics.add(op.getAddress());
	        	}
	        	dBundle.putStringArrayList("pics", myPics);
	        }else {
	        	dBundle.putStringArrayList("pics", null);
			}
	        String imageIcoUri="http://gamecdn.example/EasyPlay/pic1.5/"+app.getIcon();
	        dBundle.putString("imageIcoUri", imageIcoUri);
	        dIntent.putExtras(dBundle);
	        //显示评论
	        dIntent.putExtra("tabpage", 1);
            mContext.startActivity(dIntent);
		}
	}
	
	
	/**
	 * 卸载应用
	 */
	public void uninstallpkg(String pname){
		  // Builds a package-scheme URI that ACTION_DELETE hands to the system uninstaller. For
		  // example, com.example.game becomes package:com.example.game.
		  String pack="package:"+pname;
		  Uri packageURI = Uri.parse(pack);  
          Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);  
          mContext.startActivity(uninstallIntent);  
	}
}
