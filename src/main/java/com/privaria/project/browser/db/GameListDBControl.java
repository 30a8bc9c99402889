/*
 * Reads game rows from the database into GameListBeanAll objects, matching each column to a bean
 * field by name. It runs a caller-given SQL string, or selects the whole named table when none is
 * given. It closes both the cursor and the helper when done.
 */
package com.privaria.project.browser.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.browser.bean.GameListBeanAll;

import java.util.ArrayList;
import java.util.List;

public class GameListDBControl extends DBControl {

	public GameListDBControl(Context mContext) {
		super(mContext);
	}

	@Override
	public List<Object> query(String tableName, String queue) {
		// An empty table name returns null, while a query with no rows returns an empty list.
		if (tableName == null || tableName.length() < 1) {
			return null;
		}
		if (queue == null || queue.length() < 1) {
			// With no query given, the table name is quoted into a select of every row.
			queue = "select * from '" + tableName + "'";
		}

		Cursor c = null;
		List<Object> result = null;
		try {
			// The query string runs as is, with no bound arguments.
			c = dbHelper.getWritableDatabase().rawQuery(queue, null);
			if (c != null) {
				result = new ArrayList<Object>();
				while (c.moveToNext()) {
					GameListBeanAll mGameListBeanAll = new GameListBeanAll();
					mGameListBeanAll.setConfigurl(c.getString(c.getColumnIndex("configurl")));
					mGameListBeanAll.setOperationtype(c.getInt(c.getColumnIndex("operationtype")));
					mGameListBeanAll.setDetails(c.getString(c.getColumnIndex("details")));
					// The column is spelled gategoryid in the table read here.
					mGameListBeanAll.setCategoryId(c.getInt(c.getColumnIndex("gategoryid")));
					mGameListBeanAll.setHowtoplay(c.getString(c.getColumnIndex("howtoplay")));
					mGameListBeanAll.setId(c.getInt(c.getColumnIndex("_id")));
					mGameListBeanAll.setIntroduction(c.getString(c.getColumnIndex("introduction")));
					mGameListBeanAll.setLastplaytime(c.getLong(c.getColumnIndex("lastplaytime")));
					mGameListBeanAll.setName(c.getString(c.getColumnIndex("name")));
					mGameListBeanAll.setPackagename(c.getString(c.getColumnIndex("packagename")));
					mGameListBeanAll.setActivityname(c.getString(c.getColumnIndex("activityname")));
					mGameListBeanAll.setResolution1(c.getString(c.getColumnIndex("resolution1")));
					mGameListBeanAll.setResolution2(c.getString(c.getColumnIndex("resolution2")));
					mGameListBeanAll.setTplconurl(c.getString(c.getColumnIndex("tplconurl")));
					mGameListBeanAll.setDownloadurl(c.getString(c.getColumnIndex("downloadurl")));
					// The price is read as an int and widened into the double field.
					mGameListBeanAll.setGoodsPrice(c.getInt(c.getColumnIndex("price")));
					result.add(mGameListBeanAll);
				}
			}
		} catch (Exception e) {
			// If a column is missing or a read fails, the beans built before the failure are still
			// returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			dbHelper.close();
		}
		return result;
	}
}
