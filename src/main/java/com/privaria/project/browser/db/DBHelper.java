package com.privaria.project.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's database (17VEEBrowser.db): the table gamelist read by GameListDBControl and
 * filled from assets/gamelist.xml, and the table download kept by GameDB.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column name "gategoryid" is spelled as GameListDBControl and GameListModel use it.
		db.execSQL("create table gamelist (_id integer primary key, gategoryid integer, configurl text,"
				+ " details text, howtoplay text, operationtype integer, introduction text, lastplaytime integer,"
				+ " name text, packagename text, activityname text, resolution1 text, resolution2 text,"
				+ " tplconurl text, downloadurl text, price real)");
		db.execSQL("create table download (_id integer primary key autoincrement, gameposition integer,"
				+ " gameid integer, easyGameId integer, name text, url text, size integer, downloadstatus integer,"
				+ " downloadedsize integer, downloadtime integer, downloadpath text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
