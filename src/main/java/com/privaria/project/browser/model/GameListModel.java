/*
 * Reads and writes game entries in the gamelist table through GameListDBControl. One method loads
 * every row as a GameListBeanAll, and the other copies one bean's fields into columns and inserts
 * it. Each call opens its own GameListDBControl with the given Context, so calls share no state.
 */
package com.privaria.project.browser.model;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.db.GameListDBControl;

import java.util.ArrayList;
import java.util.List;

public class GameListModel {

	public static List<GameListBeanAll> getAllMyGameList(Context context) {
		List<GameListBeanAll> myGameList = null;
		GameListDBControl gldbc = new GameListDBControl(context);
		List<Object> temp = gldbc.query("gamelist",
				"select * from gamelist");
		// Returns null, not an empty list, when the query gives null or no rows. Each row is cast
		// to GameListBeanAll, so query must return objects of that type for this table.
		if (temp != null && temp.size() >= 1) {
			myGameList = new ArrayList<GameListBeanAll>();
			for (int i = 0; i < temp.size(); i++) {
				myGameList.add((GameListBeanAll) temp.get(i));
			}
		}
		return myGameList;
	}

	public static long insertSingleGame(GameListBeanAll glba, Context context) {
		// A null bean or an id below 1 returns 0 at once, before the database is opened.
		if (glba == null || glba.getId() < 1)
			return 0l;
		GameListDBControl gldbc = new GameListDBControl(context);

		ContentValues cv = new ContentValues();
		// Keys must match the gamelist column names as they stand; for example, the category id
		// goes to gategoryid and the bean id to _id.
		cv.put("gategoryid",
				glba.getCategoryId());
		cv.put("configurl",
				glba.getConfigurl());
		cv.put("details",
				glba.getDetails());
		cv.put("howtoplay",
				glba.getHowtoplay());
		cv.put("_id", glba.getId());
		cv.put("operationtype",
				glba.getOperationtype());
		cv.put("introduction",
				glba.getIntroduction());
		cv.put("lastplaytime",
				glba.getLastplaytime());
		cv.put("name", glba.getName());
		cv.put("packagename",
				glba.getPackagename());
		cv.put("activityname",
				glba.getActivityname());
		cv.put("resolution1",
				glba.getResolution1());
		cv.put("resolution2",
				glba.getResolution2());
		cv.put("tplconurl",
				glba.getTplconurl());
		cv.put("downloadurl",
				glba.getDownloadurl());
		cv.put("price", glba.getGoodsPrice());

		// The value from GameListDBControl.insert is handed back unchanged.
		return gldbc.insert("gamelist", cv);
	}

}
