/*
 * Seeds the game table once. When GameListModel returns no list, games come from PullDBData and
 * are inserted one at a time.
 */
package com.privaria.project.browser.db;

import android.content.Context;

import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.model.GameListModel;
import com.privaria.project.browser.pull.PullDBData;

import java.util.List;

public class InitDBData {
	public static void getGameListFromXML(Context mContext) {
		List<GameListBeanAll> mGamesList = GameListModel.getAllMyGameList(mContext);
		// Only null triggers seeding; an empty existing list leaves the table untouched.
		if (mGamesList == null) {
			mGamesList = PullDBData.pullGameList(mContext);
			if (mGamesList != null) {
				for (GameListBeanAll obj : mGamesList) {
					GameListModel.insertSingleGame(obj, mContext);
				}
			}
		}
	}
}
