/*
 * Holds one entry of the user's game list: id, name, package, version name and code, plus optional
 * display and download fields, through plain get and set pairs with no checks. Gson writes lists
 * of these to JSON and reads them back, so the private field names make up the stored format.
 * Renaming a field stops saved lists from restoring that value.
 */
package com.cyvitec.easygame.utils;

import java.util.ArrayList;

public class GameInfor {
	
	/**
	 * Stays 0 until set or restored from the stored JSON.
	 */
	private long id=0;
	/**
	 * 顶
	 */
	private long mGameDing;
	/**
	 * 游戏截图列表
	 */
	private ArrayList<String> mlist=null;
	/**
	 * 游戏类型
	 */
	private String mGameType;
	/**
	 * APK名字
	 */
	private String mGameAPKname;
	/**
	 * 游戏ICO URI
	 */
	private String mGameIcoDownUri;	
	
	/**
	 * 游戏ICO名字
	 */
	private String mGameIcoName;
	/**
	 * 游戏介绍
	 */
	private String mGameIntroduce;	
	/**
	 * 游戏名字
	 */
	private String mGameName;
	/**
	 * 游戏包名字
	 */
	private String mGamePackageName;	
	/**
	 * 游戏版本
	 */
	private String mGameVersion;
	/**
	 *  游戏版本号 versionCode
	 */
	private long mGameVersionCode;
	/**
	 * 发布日期
	 */
	private String mGameDate;
	/**
	 * 下载URI
	 */
	private String mGameDownUri;
	/**
	 * 安装包大小
	 */
	private String mGameSize;
	

	
public void SetGameID(long type){
	id=type;
}	

public long GetGameID(){
	return id;
}	


public void SetGameDing(long ding){
	mGameDing=ding;
}
public long GetGameDing(){
	return mGameDing;
}

/**
 * Keeps the caller's list itself, not a copy, so later changes to that list show through the
 * getter.
 */
public void SetGamePicsList(ArrayList<String> list){
	mlist=list;
}
/**
 * Returns null when no list was ever set.
 */
public ArrayList<String> GetGamePicsList(){
	return mlist;
}

public void SetGameType(String type){
	mGameType=type;
}
public String GetGameType(){
	return mGameType;
}

public void SetGameAPKname(String apkname){
	mGameAPKname=apkname;
}
public String  GetGameAPKname(){
	return mGameAPKname;
}

public void SetGameIcoUri(String uri){
	mGameIcoDownUri=uri;
}
public String GetGameIcoUri(){
	return mGameIcoDownUri;
}

public void SetGameIntroduce(String info){
	mGameIntroduce=info;
}
public String GetGameIntroduce(){
	return mGameIntroduce;
}

public void SetGameName(String name){
	mGameName=name;
}
public String GetGameName(){
	return mGameName;
}

public void SetPackageName(String pname){
	mGamePackageName=pname;
}
public String GetPackageName(){
	return mGamePackageName;
}

public void SetGameVersion(String version){
	mGameVersion=version;
}
public String GetGameVersion(){
	return mGameVersion;
}
/**
 * 版本号
 */
public void SetGameVersionCode(long code){
	// Set from the installed package's versionCode when the list is built from local packages.
	mGameVersionCode=code;
}
/**
 * 版本号
 */
public long GetGameVersionCode(){
	return mGameVersionCode;
}


public void SetGameDate(String date){
	mGameDate=date;
}
public String GetGameDate(){
	return mGameDate;
}

public void SetDownUri(String uri){
	mGameDownUri=uri;
}
public String GetDownUri(){
	return mGameDownUri;
}

public void SetPackageSize(String pksize){
	mGameSize=pksize;
}
public String GetPackageSize(){
	return mGameSize;
}

public void SetIcoName(String pname){
	mGameIcoName=pname;
}
public String GetIcoName(){
	return mGameIcoName;
}
}
