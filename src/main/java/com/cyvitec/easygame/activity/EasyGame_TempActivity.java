/*
 * Opens the game detail page for an advertised app and then closes itself. onCreate shows a
 * loading dialog and asks Main_Advertisements for the app of the intent's typeid; on message 1008
 * the handler hides the dialog, passes the Application to GameDetail and finishes.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.Main_Advertisements;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.bean.rom.Application;

public class EasyGame_TempActivity extends Activity{

	private Context context;
	private LoadingDialogUtil dialog;
	  @Override
	   protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // Assigned first, before any getNewId lookup in this method.
	     MyApplication.JAR_PACKAGE_NAME = this.getPackageName() + ".R";
	     this.setContentView(MyApplication.getNewId("layout", "easygame_tempactivity"));
	     // -1 when the caller supplies no typeid.
	     int typeid = this.getIntent().getIntExtra("typeid", -1);
	     context = EasyGame_TempActivity.this;
	     dialog = new LoadingDialogUtil(context);
	     dialog.show(MyApplication.getNewId("string", "easygame_loading"));
	     Main_Advertisements adv = new Main_Advertisements(context);
	     adv.getAdvApp(typeid, handler);
	   }
	  private Handler handler = new Handler(){
		  @Override
		public void handleMessage(Message msg) {
			  super.handleMessage(msg);
	      // Only 1008 is handled; any other code leaves the dialog showing and the activity open.
	      switch (msg.what) {
	        case 1008:
	          {
	            dialog.hide();
	            Application app = (Application) msg.obj;
	            GameDetail gd = new GameDetail(context);
	            gd.goGameDetailto(app);
	            EasyGame_TempActivity.this.finish();
	            break;
	          }
	      }
	    }
	  };

}
