/*
 * Game list screen in mode 1 whose type name and id come from the intent's GameType and GameTypeId
 * extras (id -1 if missing), read before the base onCreate runs.
 */
package com.cyvitec.easygame.activity;

import android.os.Bundle;

public class RankCommendGameActivity extends BaseHotGamesActivity {
	String gameType=null;
	int gameTypeId=-1;
	int gameMode=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		gameType=getIntent().getStringExtra("GameType");
		gameTypeId=getIntent().getIntExtra("GameTypeId", -1);
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getGameTypeId() {
		return gameTypeId;
	}

	@Override
	public String getGameType() {
		return gameType;
	}

	@Override
	public int getGameMode() {
		return gameMode;
	}
}
