/*
 * Runs a game home screen with two grids: gv2 lists games found on the device through MyGameUtil,
 * and gv1 shows recommendations fetched from EasyPlayService. Network calls run on worker threads
 * that store results in fields and post message codes to the main-thread handler, which rebuilds
 * adapters, switches between the empty layout rl and the game layout ll, and sets the search hint.
 * A package broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps the
 * local list current. A long press on a local game offers uninstall, intro or comments; the last
 * two look the app up first and record the choice in currentSelect so code 5 can route it.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvitec.easygame.LogoActivity;
import com.cyvitec.easygame.adapter.GuessLikeDeskAdapter;
import com.cyvitec.easygame.adapter.MyGameDeskAdapter;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.GameInfor;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.MyGameUtil;
import com.cyvitec.easygame.widget.CustomDialog;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.GuessYouLike;
import com.privaria.easyplay.bean.rom.SearchKey;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

public class EasyGame_MyGameDesk_Activity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private MyGameUtil mgu;
	private List<GameInfor> listGi;
	private GridView gv1;
	private GridView gv2;
	private List<GuessYouLike> listGyl;
	private GuessLikeDeskAdapter gla;
	/**
	 * Last app returned by getAppByPkgName; written on a worker thread and read on the main thread
	 * when code 5 arrives.
	 */
	private Application app = null;
	private EditText et;
	
	private boolean mBreak = false;
	private boolean mEnd = false;
	private LoadingDialogUtil ldu;
	private GameDetail gd;
	/**
	 * Menu item id of the last intro or comments request, 2 for comments and 3 for intro; 0 until
	 * one is chosen.
	 */
	private int currentSelect = 0;
	private List<SearchKey> listSk;
	private RelativeLayout rl;
	private LinearLayout ll;
	private appChangedReceive receiver = null;
	
	/**
	 * Message codes: 0 recommendations ready, 2 close, 100 and 101 scan result with and without
	 * games, 5 app lookup done, 6 app lookup empty, 7 and 8 search hint from server or fallback.
	 * Code 1 is sent but falls through with no effect.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){

			if(msg.what == 0){
				gla = new GuessLikeDeskAdapter(mContext, listGyl, gv1);
				gv1.setAdapter(gla);
			}
			else if(msg.what == 2){
				finish();
			}
			else if(msg.what == 100){
				// Code 100 rereads the list from mgu instead of taking a payload; if that list is
				// empty, only the dialog is hidden and the layouts stay as they were.
				ldu.hide();
				listGi = mgu.getMyGameList();
				if(listGi!=null&&listGi.size()>0){
					generateGames(listGi);
					rl.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				}
			}
			else if(msg.what == 101){
				ldu.hide();
				rl.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
			}
			else if(msg.what == 6){
				ldu.hide();
			}
			else if(msg.what == 5){
				// currentSelect holds the menu id stored in onContextItemSelected, so the same
				// lookup result opens either the comments or the detail screen.
				ldu.hide();
            	
            	if(currentSelect == 2){
            		gd.goCommensto(app);
            	}
            	else if(currentSelect == 3){
            		gd.goGameDetailto(app);
            	}
            }
			else if(msg.what == 7){
            	

		    	// Math.random() is in [0, 1), so with 5 keywords the product lies below 4 and
		    	// truncates to an index from 0 to 3; with one keyword it is 0.
		    	int i = (int)(Math.random()*(listSk.size()-1));
		    	String key = listSk.get(i).getKeyWord();
		    	et.setHint(key);
            }
			else if(msg.what == 8){
            	
            	// The fallback hint is the app name string, resolved by resource name in this
            	// package.
            	et.setHint(getResources().getString(ApplicationUtils.getResId("string", "easygame_app_name", mContext.getPackageName())));
            }
		}
	};
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Assigned before the first MyApplication.getNewId call in this method.
        MyApplication.JAR_PACKAGE_NAME = this.getPackageName() + ".R";
        MyApplication.getInstance().getChannelId(mContext);
        setContentView(MyApplication.getNewId("layout", "easygame_mygame_desk"));
        MultiDownloadService.StartMultiDownloadService(mContext);
        mgu = new MyGameUtil(mContext);
        gv1 = (GridView)findViewById(ApplicationUtils.getResId("id", "easygame_mygame_gv1", mContext.getPackageName()));
        gv2 = (GridView)findViewById(ApplicationUtils.getResId("id", "easygame_mygame_gv2", mContext.getPackageName()));
        gv1.setOnItemClickListener(this);
        gv2.setOnItemClickListener(this);
        this.registerForContextMenu(gv2);
        ldu = new LoadingDialogUtil(this);
        gd = new GameDetail(mContext);
        rl = (RelativeLayout)findViewById(ApplicationUtils.getResId("id", "easygame_mygame_nogamerl", mContext.getPackageName()));
        ll = (LinearLayout)findViewById(ApplicationUtils.getResId("id", "easygame_mygame_gamell", mContext.getPackageName()));
        // An exception in any of these steps skips the ones after it; register below still runs.
        try {
			copyStatFile();
			getMyGameList();
	        getLikeList();
	        getSearchKey();
        } catch (Exception e) {
			e.printStackTrace();
		} 
        register();
        
        DisplayMetrics dm =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide screen this gives 980, so gv1 is laid out 1960 px wide, twice the
        // screen width less 100 each time.
        int width = dm.widthPixels - 100;
        int allWidth = width * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gv1.setLayoutParams(params);
        // et is found after getSearchKey has started its thread; that works because codes 7 and 8
        // are handled on this main thread only after onCreate returns.
        et = (EditText)findViewById(ApplicationUtils.getResId("id", "easygame_text_search", mContext.getPackageName()));
        
        Button btnQuit = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnquit", mContext.getPackageName()));
        btnQuit.setOnClickListener(this);
        Button btnSsw = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnssw", mContext.getPackageName()));
        btnSsw.setOnClickListener(this);
        Button btnMore = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnmore", mContext.getPackageName()));
        btnMore.setOnClickListener(this);
        Button btnNews = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnnews", mContext.getPackageName()));
        btnNews.setOnClickListener(this);
        Button btnAct = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnact", mContext.getPackageName()));
        btnAct.setOnClickListener(this);
        Button btnPerson = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnperson", mContext.getPackageName()));
        btnPerson.setOnClickListener(this);
        Button btnRefresh = (Button)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnrefresh", mContext.getPackageName()));
        btnRefresh.setOnClickListener(this);
        ImageButton btnSearch = (ImageButton)findViewById(ApplicationUtils.getResId("id", "easygame_desk_btnsearch", mContext.getPackageName()));
        btnSearch.setOnClickListener(this);
    }
    
    /**
     * Copies gamestat.xml into app data whenever the stored statid is 0, which includes the key
     * being absent.
     */
    private void copyStatFile(){
    	
        SharedPreferences prefs = mContext.getSharedPreferences("gamestat", Context.MODE_PRIVATE);
        int id = prefs.getInt("statid", 0);
        if(id == 0){
        	SharedPreferences.Editor ed = prefs.edit();
        	ed.putInt("statid", 0);
        	ed.commit();
        	MyApplication.copyFile2Data(this, "gamestat.xml");
        }
    }
    
    /**
     * Fetches default search keywords off the main thread; any exception or an empty or null
     * result ends in code 8, a non-empty list in code 7.
     */
    private void getSearchKey(){
    	new Thread(){
    		public void run(){
    			try {
    				EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
    				listSk = easyplaySvr.getDefaultSearchKeyWords();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(8);
	    			return;
				}
				try{
					if(listSk != null && listSk.size()>0){
						handler.sendEmptyMessage(7);
					}
					else{
						handler.sendEmptyMessage(8);
					}
				}
    			catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(8);
	    			return;
				}
    		}
    	}.start();
    }
    
    /**
     * A failure to unregister, such as the receiver not being registered, is only logged.
     */
    protected void onDestroy(){
    	super.onDestroy();
    	try{
    		unregisterReceiver(receiver);}catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Shows the locally known games at once when there are any, otherwise a scanning dialog;
     * either way it starts the network scan, whose result returns to the handler as code 100 or
     * 101.
     */
    private void getMyGameList(){
        listGi = mgu.getMyGameList();
        if(listGi!=null&&listGi.size()>0){
        	generateGames(listGi);
        	rl.setVisibility(View.GONE);
        	ll.setVisibility(View.VISIBLE);
        }
        else{
        	ldu.show(MyApplication.getNewId("string", "easygame_mygame_scanning"));
        }
        mgu.getMyGameListByNet(handler);
        
    }
    
    /**
     * Requests 8 random recommendations on a worker thread. On an exception listGyl keeps its
     * earlier value, so a refresh after an earlier success sends code 0 again with the old list.
     */
    private void getLikeList(){
    	new Thread(){
    		public void run(){
    			try {
    				EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
					listGyl = easyplaySvr.getGuessYouLikeRandomList(8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(listGyl!=null&&listGyl.size()>0){
					handler.sendEmptyMessage(0);
				}
				else{
					handler.sendEmptyMessage(1);
				}
			
    		}
    	}.start();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map straight into the list each grid's adapter was built from: listGyl for
		// gv1, listGi for gv2.
		if(parent == gv1){
			Application ap = listGyl.get(position).getRecApp();
			gd.goGameDetailto(ap);
		}
		else if(parent == gv2){
			MyApplication.lauchGame(listGi.get(position).GetPackageName(), mContext);
			finish();
		}
	}
	
	private MyGameDeskAdapter mga;
	
	
	/**
	 * Only gv2 is registered for a context menu, so info.position indexes listGi. The item ids 1,
	 * 3 and 2 are the values onContextItemSelected switches on and that currentSelect later holds.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
        
		try {           
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }
	        menu.setHeaderTitle(listGi.get(info.position).GetGameName());                    
	       menu.add(0, 1, 0, getString(MyApplication.getNewId("string", "easygame_detail_remove")));   
	       menu.add(1, 3, 0, getString(MyApplication.getNewId("string", "easygame_game_detail_intro")));  
	       menu.add(2, 2, 0, getString(MyApplication.getNewId("string", "easygame_gamedetail_comments")));   
     }

	@Override
     public boolean onContextItemSelected(MenuItem item) {
     AdapterView.AdapterContextMenuInfo info;
         try {
             // info is captured by the dialog's click listener, so the uninstall acts on the game
             // long-pressed here.
             info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
         } catch (ClassCastException e) {
        	 e.printStackTrace();
             return false;
         }
         switch(item.getItemId()){                  
	         case 1:{  
	             //uninstall
	        	 CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setTitle(MyApplication.getNewId("string", "easygame_delete_menu"));
					builder.setMessage(MyApplication.getNewId("string", "easygame_delete_over_confirm"));
					builder.setPositiveButton(MyApplication.getNewId("string", "easygame_yes"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									//uninstall
									gd.uninstallpkg(listGi.get(info.position).GetPackageName());
								}
							});

					builder.setNegativeButton(MyApplication.getNewId("string", "easygame_no"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									dialog.dismiss();
								}
							});
					builder.create().show();
	        	 break;
	         }          
	         case 2:  
	        	 // Setting currentSelect after the thread starts is still in time, because code 5
	        	 // or 6 is handled on this main thread only after this method returns.
	        	 ldu.show(MyApplication.getNewId("string", "easygame_loading"));
	        	 getAppByPkgName(listGi.get(info.position).GetPackageName());
	        	 currentSelect = item.getItemId();
	        	 break;  
	         case 3:  
	        	 ldu.show(MyApplication.getNewId("string", "easygame_loading"));
	        	 getAppByPkgName(listGi.get(info.position).GetPackageName());
	        	 currentSelect = item.getItemId();
	        	 break;
         }               
         return super.onContextItemSelected(item);
     }
	
	/**
	 * Looks the app up on the server by package name and reports code 5 when app is non-null,
	 * otherwise code 6, which only hides the dialog.
	 */
	private void getAppByPkgName(final String pkgName){
    	new Thread(){
    		public void run(){
    			try {
    				EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
    				app = easyplaySvr.getAppByPkgName(pkgName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(app!=null){
					handler.sendEmptyMessage(5);
				}
				else{
					handler.sendEmptyMessage(6);
				}
    		}
    	}.start();
    }
    
    /**
     * A new adapter is built and bound to gv2 on every call rather than updating the existing one.
     */
    private void generateGames(List<GameInfor> games){
    	mga = new MyGameDeskAdapter(mContext, games, gv2);
    	gv2.setAdapter(mga);
    	mga.notifyDataSetChanged();    		
    	
    }
    
    private void register(){
    	// The "package" data scheme is needed because these broadcasts carry package: URIs, and a
    	// filter without a matching scheme does not receive them.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        receiver = new appChangedReceive();
        registerReceiver(receiver, filter); 
    }
    
    private class appChangedReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			try{
				String action = intent.getAction();
	            String packageName = intent.getDataString();
	            // strip the "package:" prefix
	            packageName = packageName.substring(8);
	            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {  
	            	
	            }
				else if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
					// ADDED rescans the whole list, which can show the scanning dialog again when
					// the list is empty; REPLACED and CHANGED do nothing.
					getMyGameList();
				}
				else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
					
					// Removes only the first matching entry, then rebuilds the grid or shows the
					// empty layout; breaking right away also avoids walking indices shifted by the
					// removal. Exceptions, such as listGi being null, are only logged.
					for(int i=0;i<listGi.size();i++){
						if(listGi.get(i).GetPackageName().equals(packageName)){
							listGi.remove(i);
							if(listGi!=null&&listGi.size()>0){
								generateGames(listGi);
								rl.setVisibility(View.GONE);
								ll.setVisibility(View.VISIBLE);
							}
							else{
								rl.setVisibility(View.VISIBLE);
								ll.setVisibility(View.GONE);
							}
							break;
						}
					}
				}
			}catch(Exception e){e.printStackTrace();}
		
		}
    	
    }
    
	@Override
	public void onClick(View view) {
		// View ids are resolved by resource name on each click and compared in turn.
		if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnssw", mContext.getPackageName())){
			
			Intent intent = new Intent(this, LogoActivity.class);
			intent.putExtra("isfromdesk", true);
			startActivity(intent);
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnmore", mContext.getPackageName())){
			
			Intent intent = new Intent(this, LogoActivity.class);
			intent.putExtra("isfromdesk", true);
			startActivity(intent);
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnnews", mContext.getPackageName())){
			// no action for this button
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnact", mContext.getPackageName())){
			// no action for this button
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnperson", mContext.getPackageName())){
			
			Intent intent = new Intent(this, PersonalActivity.class);
			intent.putExtra("isfromdesk", true);
			startActivity(intent);
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnsearch", mContext.getPackageName())){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
			Intent intent = new Intent(this, GuesslikeActivity.class);
			intent.putExtra("isfromdesk", true);
			String key = et.getText().toString();
    		// An empty search box falls back to the hint shown, either a server keyword or the app
    		// name.
    		if(key.equals("")){
    			key = et.getHint().toString();
    		}
			intent.putExtra("key", key);
			startActivity(intent);
		}
		else if(view.getId() == ApplicationUtils.getResId("id", "easygame_desk_btnrefresh", mContext.getPackageName())){
			getLikeList();
		}
		else{
			finish();
		}
	
	}
}
