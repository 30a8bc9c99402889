/*
 * Hot-games screen that passes the game type name and id from its launching intent, plus a fixed
 * mode of 5, to BaseHotGamesActivity through three overridden getters.
 */
package com.cyvitec.easygame;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvitec.easygame.activity.BaseHotGamesActivity;
import com.cyvitec.easygame.utils.MyApplication;

/**
 *@description  授权热门游戏列板  类
 */
public class MainTab2Activity extends BaseHotGamesActivity
{
	String gameType = null;
	int  gameTypeId = -1;
	int  gameMode = 5;
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Extras are read before super.onCreate, so the getters already return intent values while
		// the base class is created; a missing "GameTypeId" gives -1 and a missing "GameType"
		// gives null.
		gameType = getIntent().getStringExtra("GameType");
		gameTypeId = getIntent().getIntExtra("GameTypeId", -1);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public int getGameTypeId()
	{
		return gameTypeId;
	}
	
	@Override
	public String getGameType()
	{
		return gameType;
	}
	
	@Override
	public int getGameMode()
	{
		return gameMode;
	}
	

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// 监听返回键的事件
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			MyApplication.getInstance().ApplicationQuit(this);
			result = true;
		} else {
			// 其余执行父类的Key事件
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}		
}
