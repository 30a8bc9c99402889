/*
 * Reads download records into GameObject instances, one per row. It uses the same fallback and
 * cleanup as the game query: a missing query selects the whole table, and the cursor and helper
 * are closed in finally.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.browser.db.DBControl;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDBControl extends DBControl {
	private final static String TAG = DownLoadDBControl.class.getSimpleName();
	private final static boolean DBG = true;

	public DownLoadDBControl(Context mContext) {
		super(mContext);
	}
	
 
	@Override
	public List<Object> query(String tableName, String queue) {
		// An empty table name returns null; a query with no rows gives an empty list.
		if (tableName == null || tableName.length() < 1) {
			return null;
		}
		if (queue == null || queue.length() < 1) {
			queue = "select * from '" + tableName + "'";
		}

		Cursor c = null;
		List<Object> result = null;
		try {
			c = dbHelper.getWritableDatabase().rawQuery(queue, null);
			if (c != null) {
				result = new ArrayList<Object>();
				GameObject game;
				while (c.moveToNext()) {
					game = new GameObject();
					game.setId(c.getInt(c.getColumnIndex("easyGameId")));
					game.setId(c.getInt(c.getColumnIndex("gameid")));
					game.setName(c.getString(c.getColumnIndex("name")));
					game.setUrl(c.getString(c.getColumnIndex("url")));
					// Size, downloaded size and download time are all read as ints.
					game.setSize(c.getInt(c.getColumnIndex("size")));
					game.setDownloadstatus(c.getInt(c.getColumnIndex("downloadstatus")));
					game.setDownloadedsize(c.getInt(c.getColumnIndex("downloadedsize")));
					game.setDownloadtime(c.getInt(c.getColumnIndex("downloadtime")));
					result.add(game);
				}
			}
		} catch (Exception e) {
			// On a failed read, rows mapped before the failure stay in the result.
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
