/*
 * Lists trend news for one app: onCreate turns the long "appid" extra into an int, asks Trends for
 * that app's news through the handler and shows a loading dialog. Message 701 delivers the list,
 * which is shown through a NewsListAdapter.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.cyvitec.easygame.adapter.NewsListAdapter;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.Trends;
import com.privaria.easyplay.bean.rom.News;

import java.util.List;

public class EasyGame_GameDetail_Tab3Activity extends Activity {

	private Context mContext;
	private NewsListAdapter ata;
	private ListView easygame_gamedetailtab3_listview;
    private LoadingDialogUtil ldu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		 mContext=this; 
		 setContentView(MyApplication.getNewId("layout", "easygame_gamedetail_tab3"));
		
		 Intent intent = getIntent();
		 // Long to int through a string, for example 42L becomes "42" and then 42.
		 final int appid =Integer.valueOf(intent.getLongExtra("appid", 0)+"");
		 easygame_gamedetailtab3_listview =(ListView) findViewById(MyApplication.getNewId("id", "easygame_gamedetailtab3_listview"));
		 Trends trends = new Trends(mContext);
		 trends.getAppTrends(appid, handler);
	     ldu=new LoadingDialogUtil(mContext);
	    ldu.show(MyApplication.getNewId("string","easygame_loading"));
	}
	
	private Handler handler =new Handler() {	
	public void handleMessage(Message msg) {
		// The dialog is hidden for any message, but only 701 fills the list.
		ldu.hide();
		switch (msg.what) {
		case 701:
			List<News> list =(List<News>) msg.obj;
			// The adapter also receives the ListView itself and a final argument of 1.
			ata=new NewsListAdapter(mContext,easygame_gamedetailtab3_listview,list,1);
			easygame_gamedetailtab3_listview.setAdapter(ata);
			break;
		default:
			break;
		}
	};
    
	};
}
