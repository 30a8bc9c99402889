package com.privaria.project.browser.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own database of bookmarks, history and weave bookmarks, reached through
 * BookmarksProviderWrapper.
 */
public class BookmarksProvider extends ContentProvider {

	public static final String AUTHORITY = "com.privaria.project.browser.providers.bookmarksprovider";

	public static final String BOOKMARKS_TABLE = "bookmarks";
	public static final String WEAVE_BOOKMARKS_TABLE = "weave_bookmarks";

	public static final Uri BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/" + BOOKMARKS_TABLE);
	public static final Uri WEAVE_BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/" + WEAVE_BOOKMARKS_TABLE);

	// columns of the bookmarks table: one row per url, a history entry (visits > 0), a bookmark (bookmark = 1) or both
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String VISITS = "visits";
	/** last visit */
	public static final String DATE = "date";
	public static final String CREATED = "created";
	public static final String BOOKMARK = "bookmark";
	public static final String FAVICON = "favicon";

	private static final String DATABASE_NAME = "bookmarks.db";
	private static final int DATABASE_VERSION = 1;

	private static final int BOOKMARKS = 1;
	private static final int WEAVE_BOOKMARKS = 2;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, BOOKMARKS_TABLE, BOOKMARKS);
		sUriMatcher.addURI(AUTHORITY, WEAVE_BOOKMARKS_TABLE, WEAVE_BOOKMARKS);
	}

	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + BOOKMARKS_TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TITLE + " TEXT, " + URL + " TEXT, " + VISITS + " INTEGER DEFAULT 0, "
					+ DATE + " LONG DEFAULT 0, " + CREATED + " LONG DEFAULT 0, "
					+ BOOKMARK + " INTEGER DEFAULT 0, " + FAVICON + " BLOB)");
			db.execSQL("CREATE TABLE " + WEAVE_BOOKMARKS_TABLE + " (" + WeaveColumns.WEAVE_BOOKMARKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ WeaveColumns.WEAVE_BOOKMARKS_WEAVE_ID + " TEXT, " + WeaveColumns.WEAVE_BOOKMARKS_WEAVE_PARENT_ID + " TEXT, "
					+ WeaveColumns.WEAVE_BOOKMARKS_TITLE + " TEXT, " + WeaveColumns.WEAVE_BOOKMARKS_URL + " TEXT, "
					+ WeaveColumns.WEAVE_BOOKMARKS_FOLDER + " INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		return true;
	}

	private String getTable(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case BOOKMARKS:
			return BOOKMARKS_TABLE;
		case WEAVE_BOOKMARKS:
			return WEAVE_BOOKMARKS_TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mDbHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDbHelper.getWritableDatabase().insert(getTable(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDbHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDbHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
