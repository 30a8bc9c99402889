/*
 * Stores game download records in a SQLite table named download and maps each row back to a
 * GameObject through init. Apart from the query override, every public method is synchronized on
 * the instance, opens a database through the inherited dbHelper, runs one statement and closes the
 * helper and the database before it returns, so no connection outlives a call. insert replaces any
 * earlier row for the same gameid by deleting it first. The update methods change the status and
 * sizes of that row as a download moves on, and the query methods select rows by status, id or
 * name. Exceptions from opening the database or running the statement are logged and swallowed,
 * and the caller gets null, -1, 0 or an empty result instead.
 */
package com.privaria.project.browser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.privaria.project.browser.db.DBControl;

import java.util.ArrayList;
import java.util.List;

public class GameDB extends DBControl {
	public static final String TAG = GameDB.class.getSimpleName();
	private Context temp = null;

	public GameDB(Context context) {
		super(context);
		temp = context;
	}

	
	/**
	 * Keeps one row per game: the row with the same gameid is deleted first, so repeated inserts
	 * for one game leave a single record with the latest values. A null entity is logged and
	 * ignored. deleteById is synchronized on this same object, and Java monitors are re-entrant,
	 * so the call goes ahead while insert holds the lock.
	 */
	public synchronized void insert(GameObject erroreEntity) {
		if(erroreEntity == null){
			Log.d(TAG, "insert throws exception:entity is game!  ");	
			return ;
		}
		deleteById(erroreEntity.getId());
		
		ContentValues values = new ContentValues();
		values.put("gameposition", erroreEntity.getGameposition());
		values.put("gameid", erroreEntity.getId());
		values.put("easyGameId", erroreEntity.getEasyGameId());
		values.put("name", erroreEntity.getName());
		values.put("url", erroreEntity.getUrl());
		values.put("size", erroreEntity.getSize());
		values.put("downloadstatus", erroreEntity.getDownloadstatus());
		values.put("downloadedsize", erroreEntity.getDownloadedsize());
		values.put("downloadtime", erroreEntity.getDownloadtime());
		values.put("downloadpath", erroreEntity.getDownloadpath());
		
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.insert("download", null, values);
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, "insert throws exception ");	
		}finally{
			dbHelper.close();
			if(db != null )db.close();			
		}
		
	}
	
	/**
	 * Prefix of the SQL text that the query methods build. It ends with a space so a where or
	 * order by clause can be appended directly.
	 */
	private static final String queryHead = "select * from download ";
	
	/**
	 * Selects rows that are downloading (6) or paused (3), from the text "select * from download
	 * where downloadstatus in ( 6 , 3 )". Returns null, not an empty list, when the query fails or
	 * matches nothing. Rows that init cannot map are skipped, so the list holds only mapped
	 * objects in cursor order.
	 */
	public synchronized ArrayList<GameObject> queryUnfinish(){
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead);
		sql.append("where downloadstatus in ( ");
		sql.append(GameObject.STATUS_DOWNLOADING);
		sql.append(" , ").append(GameObject.STATUS_PAUSE).append(" )");
		
		ArrayList<GameObject> list = null;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");			
		}
		
		if (c == null || c.getCount() < 1) {
			dbHelper.close();
			if(db != null )db.close();
			return list;
		}else{
			list = new ArrayList<GameObject>();
			while(c.moveToNext()){
				GameObject s = init(c);
				if (s != null){					
					list.add(s);
				}
			}
		}
		c.close();
		dbHelper.close();	
		if(db != null )db.close();
		
		return list;
	}
	
	/**
	 * Returns null for any table and selection.
	 */
	@Override
	public synchronized List<Object> query(String tableName, String selection) {
		return null;
	}	
	
	/**
	 * The id is written into the SQL text. SQLite column names ignore case, so gameId matches the
	 * gameid column that insert writes. fb is null when the query throws, and also when no row
	 * matches, because init catches the failed column reads on an empty cursor.
	 */
	public synchronized GameObject queryById(int id){
		GameObject fb = null;

		StringBuffer sql = new StringBuffer();
		sql.append(queryHead).append("where gameId = ").append(id);

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");			
		}
		
		if (c != null) {
			c.moveToFirst();
			fb = init(c);
			c.close();
		}

		dbHelper.close();		
		if(db != null )db.close();
		
		return fb;
	}
	
	/**
	 * Returns the stored status for gameId, or -1 when the query failed, no row matched, more than
	 * one row matched, or the stored status is 0. For example, a single paused row gives 3 and a
	 * row with status 0 gives -1. db.query binds gameId as a selection argument.
	 */
	public synchronized int isExsitTrack(int gameId) {
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead).append("where gameId = ").append(gameId);
		
		Log.d(TAG, "sql : " + sql.toString());

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.query("download", null, " gameId = ?",new String[]{"" + gameId}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");			
		}

		if (c == null) {
			dbHelper.close();		
			if(db != null )db.close();
			
			Log.e(TAG, "Table cursor is null when queryBygameId ");
			return -1;
		} else if (c.getCount() == 0) {
			dbHelper.close();
			if(db != null )db.close();			
			
			Log.e(TAG, "No record in table when queryBygameId");
			c.close();
			return -1;
		} else if (c.getCount() > 1) {
			dbHelper.close();
			if(db != null )db.close();
			
			Log.e(TAG, "Got a multi cursor when queryBygameId");
			c.close();
			return -1;
		} else {
			c.moveToFirst();
			int status = c.getInt(c.getColumnIndex("downloadstatus"));
			Log.d(TAG, "return status is :" + status);
			
			dbHelper.close();
			if(db != null )db.close();			
			
			c.close();
			
			/**状态为0时按无记录处理*/
			if(status == 0){
				return -1;
			}else{
				return status;		
			}
		}
	}
	
	/**
	 * Overwrites size, status, downloaded bytes and path on the row whose gameid equals songid.
	 * Returns the number of rows changed, which is 0 when no row matches or the update throws.
	 */
	public synchronized int updateGameSizeById(int songid,long size,int downloadstatus,long downloadedsize,String downloadPath){
		ContentValues values = new ContentValues();
		values.put("size", size);
		values.put("downloadstatus", downloadstatus);
		values.put("downloadedsize", downloadedsize);
		values.put("downloadpath", downloadPath);
				
		String selection = "gameid=" + songid;
		
		SQLiteDatabase db = null;
		int n = 0;
		try {
			db = dbHelper.getWritableDatabase();
			n = db.update("download", values, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");	
		} finally {
			dbHelper.close();
			if(db != null )db.close();			
		}	
		
		return n;
	}
	
	/**
	 * Changes only the status column and leaves sizes and path as they are. Returns the rows
	 * updated, or 0 on no match or failure.
	 */
	public synchronized int updateGameStateById(int gameId, int downloadstatus){
		ContentValues values = new ContentValues();
		values.put("downloadstatus", downloadstatus);
				
		String selection = "gameid=" + gameId;
		
		SQLiteDatabase db = null;
		int n = 0;
		try {
			db = dbHelper.getWritableDatabase();
			n = db.update("download", values, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");	
		} finally {
			dbHelper.close();			
			if(db != null )db.close();			
		}	
		
		return n;
	}
	
	/**
	 * Lists downloading and paused rows by _id descending, so the most recently inserted record
	 * comes first. Unlike queryUnfinish, it returns an empty list when nothing matches and null
	 * only when the query fails. It adds init's result without a null check, so a row that cannot
	 * be mapped shows up as a null element.
	 */
	public synchronized ArrayList<GameObject> getDownloading(){ 
		
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead);
		sql.append(" where downloadstatus=");
		sql.append(GameObject.STATUS_DOWNLOADING).append(" OR downloadstatus=").append(GameObject.STATUS_PAUSE);
		sql.append(" order by _id DESC ");
		
		ArrayList<GameObject> list = null;
		
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");	
		}
		
		if(c == null){
			dbHelper.close();		
			if(db != null )db.close();			
			return list;
		}else{
			list = new ArrayList<GameObject>();
			while(c.moveToNext()){
				
				GameObject song = init(c);
				list.add(song);
			}
		}
		c.close();
		dbHelper.close();		
		if(db != null )db.close();	
		
		return list;
	}
	
	
	/**
	 * Returns every row with no filter or sort. The result is an empty list for an empty table and
	 * null only when the query fails.
	 */
	public synchronized ArrayList<GameObject> getDownloadGame() {
		
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead);
		
		ArrayList<GameObject> list = null;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");	
		}
		
		if(c == null){
			dbHelper.close();		
			if(db != null )db.close();			
			return list;
		}else{
			list = new ArrayList<GameObject>();
			while(c.moveToNext()){
				
				GameObject song = init(c);
				list.add(song);
			}
		}
		c.close();
		dbHelper.close();		
		if(db != null )db.close();		
		
		return list;
	}
	
	/*通过name得到缓存数据*/
	public synchronized GameObject getGameObjectByName(String name) {
		// name is bound as a parameter and not joined into the text, so quotes in a name cannot
		// change the SQL. Only the first matching row is mapped, and null comes back when none
		// matches or the lookup throws.
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead);
		sql.append(" where name=?");
		GameObject temp = null;
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql.toString(), new String[] { name });
			if (cursor.moveToNext()) {
				temp = init(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getGameObjectByName throws exception ");	
		} finally {
			dbHelper.close();
			if(db != null )db.close();			
		}
		return temp;
	}
	
	/**
	 * Lists completed downloads (status 1), newest inserted first, with the same null-versus-empty
	 * rules as getDownloading.
	 */
	public synchronized ArrayList<GameObject> getAllDownloaded(){ 
		SystemClock.uptimeMillis();
		
		StringBuffer sql = new StringBuffer();
		sql.append(queryHead);
		sql.append(" where downloadstatus=" + GameObject.STATUS_DOWNLOADED);
		
		sql.append(" order by _id DESC ");
		
		ArrayList<GameObject> list = null;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");	
		}
		
		if(c == null){
			dbHelper.close();
			if(db != null )db.close();			
			return list;
		}else{
			list = new ArrayList<GameObject>();
			while(c.moveToNext()){
				
				GameObject song = init(c);
				list.add(song);
			}
		}
		c.close();
		dbHelper.close();
		if(db != null )db.close();		
		
		return list;
	}
	
	
	/**
	 * Removes every row for gameId and returns how many were removed, or 0 when nothing matched or
	 * the delete failed. insert depends on this to keep one row per game.
	 */
	public synchronized int deleteById(int gameId){
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("gameid").append(" = ")
				.append(gameId);
		
		int n = 0;
		
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			n = db.delete("download", whereClause.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");	
		} finally {
			dbHelper.close();
			if(db != null )db.close();			
		}
		return n;
	}
	
	/**
	 * Empties the table by deleting every row whose gameid is greater than -10000, and returns the
	 * count removed.
	 */
	public synchronized int deleteDownLoadDB() {
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("gameid").append(" > ").append(-10000);
		
		int n = 0;
		
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			n = db.delete("download", whereClause.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");	
		} finally {
			dbHelper.close();
			if(db != null )db.close();			
		}
		return n;
	}
	
	/**
	 * Copies the current cursor row into a new GameObject by column name, so the cursor must
	 * already sit on a row. Any failure, such as a missing column or an unpositioned cursor, is
	 * caught and gives null, which queryUnfinish filters out and the other list methods pass
	 * through.
	 */
	private synchronized GameObject init(Cursor c){	
		if(c == null)return null;

		GameObject entity = null;
		try{
			entity = new GameObject();

			entity.setGameposition(c.getInt(c.getColumnIndex("gameposition")));
			entity.setId(c.getInt(c.getColumnIndex("gameid")));
			entity.setEasyGameId(c.getInt(c.getColumnIndex("easyGameId")));
			entity.setName(c.getString(c.getColumnIndex("name")));
			entity.setUrl(c.getString(c.getColumnIndex("url")));
			entity.setSize(c.getInt(c.getColumnIndex("size")));
			entity.setDownloadstatus(c.getInt(c.getColumnIndex("downloadstatus")));
			entity.setDownloadedsize(c.getInt(c.getColumnIndex("downloadedsize")));
			entity.setDownloadtime(c.getInt(c.getColumnIndex("downloadtime")));
			entity.setDownloadpath(c.getString(c.getColumnIndex("downloadpath")));
		}catch(Exception e){
			e.printStackTrace();
			entity = null;
		}
			
		return entity;
	}
}
