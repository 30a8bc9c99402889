/*
 * Hosts three tabs, each a child activity started with the same GameType and GameTypeId extras,
 * and switches between them from three radio buttons. onCreate builds the title text, the three
 * content intents and the radio listeners, then registers the tabs. The tag strings used in
 * setupIntent must match the ones onCheckedChanged selects by. The back key closes the activity on
 * its first press.
 */
package com.cyvitec.easygame.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.widget.MainTitle;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 热门游戏页
 *
 */
public class HotGameActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener 
{
	private Button backBtn = null;
	private TabHost titleTabHost = null;
	private Intent rankCommendIntent = null;
	private Intent rankUpdateIntent = null;
	private Intent rankPaihangIntent = null;
	private TextView mTextView = null;
	private String gameType = null;
	private int gameTypeId = 0;
	private Context mContext;
	private MainTitle mainTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Assigned before the first getNewId lookup in this class.
		MyApplication.JAR_PACKAGE_NAME=this.getPackageName()+".R";
		setContentView(MyApplication.getNewId("layout", "easygame_act_game_model"));
		mContext =HotGameActivity.this;
		MyApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();		
		gameType = intent.getStringExtra("GameType");
		// A missing id arrives as -1 and is passed unchanged to every tab.
		gameTypeId = intent.getIntExtra("GameTypeId", -1);
		
		mTextView = (TextView)this.findViewById(MyApplication.getNewId("id", "easygame_list_name"));
		boolean isNotice=getIntent().getBooleanExtra("isNotice", false);
		// With isNotice the incoming GameType is the whole title; otherwise the easygame_title_top
		// string is appended to it.
		if(isNotice==true){
			mTextView.setText(gameType);
		}else{
		mTextView.setText(gameType+
				getResources().getString(
						ApplicationUtils.getResId("string","easygame_title_top",
								getPackageName())));
		}
		
		// One template intent is filled and copied for each tab, so every child activity receives
		// identical extras.
		Intent tmpIntent = new Intent(this,RankCommendGameActivity.class);
		tmpIntent.putExtra("GameType", gameType);
		tmpIntent.putExtra("GameTypeId", gameTypeId);
		rankCommendIntent = new Intent(tmpIntent);
		
		tmpIntent = new Intent(this,RankUpdateGameActivity.class);
		tmpIntent.putExtra("GameType", gameType);
		tmpIntent.putExtra("GameTypeId", gameTypeId);
		rankUpdateIntent = new Intent(tmpIntent);
		
		tmpIntent = new Intent(this,RankPaihangGameActivity.class);
		tmpIntent.putExtra("GameType", gameType);
		tmpIntent.putExtra("GameTypeId", gameTypeId);
		rankPaihangIntent = new Intent(tmpIntent);
		
	    RadioButton radButton = (RadioButton) this.findViewById(MyApplication.getNewId("id", "easygame_radio_button_commend"));
	    radButton.setOnCheckedChangeListener(this);	
	    
	    radButton = (RadioButton) this.findViewById(MyApplication.getNewId("id", "easygame_radio_button_update"));
	    radButton.setOnCheckedChangeListener(this);
	    
	    radButton = (RadioButton) this.findViewById(MyApplication.getNewId("id", "easygame_radio_button_order"));
	    radButton.setOnCheckedChangeListener(this);		
		
		// Must run after the three intents are built, since the tab specs take them as content.
		setupIntent();
    mainTitle = (MainTitle) findViewById(MyApplication.getNewId("id", "maintitle"));
	}

	@Override
	protected void onResume() {
		// mainTitle is assigned at the end of onCreate, which always runs before onResume.
		mainTitle.checkNews();
		super.onResume();
	}
	
	  private void setupIntent() 
	  {
	    this.titleTabHost = getTabHost();
	    TabHost localTabHost = this.titleTabHost;
	
		this.titleTabHost.addTab(buildTabSpec("GAME_COMMEND", MyApplication
				.getNewId("string", "easygame_game_commend"), rankCommendIntent));
		this.titleTabHost.addTab(buildTabSpec("GAME_UPDATE", MyApplication
				.getNewId("string", "easygame_game_update"), rankUpdateIntent));
		this.titleTabHost.addTab(buildTabSpec("GAME_PAIHANG", MyApplication
				.getNewId("string", "easygame_game_paihang"), rankPaihangIntent));
	  }
	  
	  /**
	   * The label comes from a string resource id, and the content intent launches the child
	   * activity inside the tab.
	   */
	  private TabHost.TabSpec buildTabSpec(String tag, int resLabel, Intent content) 
	  {
	    return this.titleTabHost.newTabSpec(tag).setIndicator(getString(resLabel)).setContent(content);
	  }
	  
	  @Override
	  public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
	  {
		  // Unchecking a radio button also calls this listener; ignoring those calls means each
		  // switch changes the tab once, driven by the newly checked button.
		  if(isChecked)
		  {
			if(buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_commend"))
			{
				titleTabHost.setCurrentTabByTag("GAME_COMMEND");
			}
			else if(buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_update"))
			{
				titleTabHost.setCurrentTabByTag("GAME_UPDATE");
			}
			else if(buttonView.getId() == MyApplication.getNewId("id", "easygame_radio_button_order"))
			{
				titleTabHost.setCurrentTabByTag("GAME_PAIHANG");
			}   
		  }
	  }
	  
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) 
	  {
			boolean _ret = false;
			// Only the first back key-down finishes; repeats and key-up events go through normal
			// dispatch.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				finish();
				_ret = true;
			} else {
				_ret = super.dispatchKeyEvent(event);
			}
			return _ret;
	   }
}
