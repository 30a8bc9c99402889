package com.privaria.project.browser.providers;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;

/**
 * Bookmarks, history and weave bookmarks of the browser, kept in the app's own database
 * (BookmarksProvider).
 */
public class BookmarksProviderWrapper {

	/**
	 * Where bookmarks come from. The platform's stock browser provider is gone from Android, so
	 * both sources are served from the app's own database.
	 */
	public enum BookmarksSource {
		STOCK,
		INTERNAL
	}

	private static BookmarksSource mBookmarksSource = BookmarksSource.INTERNAL;

	private static final String[] BOOKMARKS_PROJECTION = new String[] {
		BookmarksProvider.ID,
		BookmarksProvider.TITLE,
		BookmarksProvider.URL,
		BookmarksProvider.VISITS,
		BookmarksProvider.DATE,
		BookmarksProvider.CREATED,
		BookmarksProvider.BOOKMARK,
		BookmarksProvider.FAVICON
	};

	public static void setBookmarksSource(BookmarksSource source) {
		mBookmarksSource = source;
	}

	/**
	 * Bookmarks, newest first.
	 */
	public static Cursor getBookmarks(ContentResolver contentResolver) {
		return contentResolver.query(BookmarksProvider.BOOKMARKS_URI, BOOKMARKS_PROJECTION,
				BookmarksProvider.BOOKMARK + " = ?", new String[] { "1" },
				BookmarksProvider.CREATED + " DESC");
	}

	/**
	 * Visited pages, last visit first.
	 */
	public static Cursor getHistory(ContentResolver contentResolver) {
		return contentResolver.query(BookmarksProvider.BOOKMARKS_URI, BOOKMARKS_PROJECTION,
				BookmarksProvider.VISITS + " > ?", new String[] { "0" },
				BookmarksProvider.DATE + " DESC");
	}

	/**
	 * Saves a bookmark. With id -1 the row of the same url becomes a bookmark, or a new row is
	 * added; otherwise row id gets the title and url.
	 */
	public static void setAsBookmark(ContentResolver contentResolver, long id, String title, String url, boolean isBookmark) {
		ContentValues values = new ContentValues();
		values.put(BookmarksProvider.TITLE, title);
		values.put(BookmarksProvider.URL, url);
		values.put(BookmarksProvider.BOOKMARK, isBookmark ? 1 : 0);
		if (isBookmark) {
			values.put(BookmarksProvider.CREATED, System.currentTimeMillis());
		}

		if (id == -1) {
			id = findByUrl(contentResolver, url, url);
		}
		if (id == -1) {
			contentResolver.insert(BookmarksProvider.BOOKMARKS_URI, values);
		} else {
			contentResolver.update(BookmarksProvider.BOOKMARKS_URI, values,
					BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) });
		}
	}

	/**
	 * Removes a bookmark; a page that is also in the history stays there.
	 */
	public static void deleteBookmark(ContentResolver contentResolver, long id) {
		ContentValues values = new ContentValues();
		values.put(BookmarksProvider.BOOKMARK, 0);
		contentResolver.update(BookmarksProvider.BOOKMARKS_URI, values,
				BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) });
		contentResolver.delete(BookmarksProvider.BOOKMARKS_URI,
				BookmarksProvider.ID + " = ? AND " + BookmarksProvider.VISITS + " = ?", new String[] { Long.toString(id), "0" });
	}

	/**
	 * Removes a page from the history; a bookmark of it stays.
	 */
	public static void deleteHistoryRecord(ContentResolver contentResolver, long id) {
		ContentValues values = new ContentValues();
		values.put(BookmarksProvider.VISITS, 0);
		values.put(BookmarksProvider.DATE, 0);
		contentResolver.update(BookmarksProvider.BOOKMARKS_URI, values,
				BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) });
		contentResolver.delete(BookmarksProvider.BOOKMARKS_URI,
				BookmarksProvider.ID + " = ? AND " + BookmarksProvider.BOOKMARK + " = ?", new String[] { Long.toString(id), "0" });
	}

	/**
	 * Records a visit of a page (HistoryUpdater).
	 */
	public static void updateHistory(ContentResolver contentResolver, String title, String url, String originalUrl) {
		long id = findByUrl(contentResolver, url, originalUrl);
		ContentValues values = new ContentValues();
		values.put(BookmarksProvider.TITLE, title);
		values.put(BookmarksProvider.DATE, System.currentTimeMillis());
		if (id == -1) {
			values.put(BookmarksProvider.URL, url);
			values.put(BookmarksProvider.VISITS, 1);
			contentResolver.insert(BookmarksProvider.BOOKMARKS_URI, values);
		} else {
			Cursor c = contentResolver.query(BookmarksProvider.BOOKMARKS_URI, new String[] { BookmarksProvider.VISITS },
					BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) }, null);
			int visits = 0;
			if (c != null) {
				if (c.moveToFirst()) {
					visits = c.getInt(0);
				}
				c.close();
			}
			values.put(BookmarksProvider.VISITS, visits + 1);
			contentResolver.update(BookmarksProvider.BOOKMARKS_URI, values,
					BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) });
		}
	}

	/**
	 * Stores the favicon of a page (FaviconUpdaterRunnable).
	 */
	public static void updateFavicon(ContentResolver contentResolver, String url, String originalUrl, Bitmap favicon) {
		long id = findByUrl(contentResolver, url, originalUrl);
		if (id != -1 && favicon != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
			ContentValues values = new ContentValues();
			values.put(BookmarksProvider.FAVICON, os.toByteArray());
			contentResolver.update(BookmarksProvider.BOOKMARKS_URI, values,
					BookmarksProvider.ID + " = ?", new String[] { Long.toString(id) });
		}
	}

	/**
	 * The weave bookmarks in a folder, folders first.
	 */
	public static Cursor getWeaveBookmarksByParentId(ContentResolver contentResolver, String parentId) {
		return contentResolver.query(BookmarksProvider.WEAVE_BOOKMARKS_URI, null,
				WeaveColumns.WEAVE_BOOKMARKS_WEAVE_PARENT_ID + " = ?", new String[] { parentId },
				WeaveColumns.WEAVE_BOOKMARKS_FOLDER + " DESC, " + WeaveColumns.WEAVE_BOOKMARKS_TITLE + " COLLATE NOCASE");
	}

	/**
	 * Suggestions for the url bar: bookmarks (type 2), history (type 1) and, when asked, weave
	 * bookmarks (type 3) whose title or url holds the pattern; all of them when the pattern is null.
	 */
	public static Cursor getUrlSuggestions(ContentResolver contentResolver, String pattern, boolean lookInWeaveBookmarks) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL", "URL_SUGGESTION_TYPE" });
		Set<String> urls = new HashSet<String>();
		String like = pattern == null ? "%" : "%" + pattern + "%";
		int rowId = 0;

		Cursor c = contentResolver.query(BookmarksProvider.BOOKMARKS_URI,
				new String[] { BookmarksProvider.TITLE, BookmarksProvider.URL, BookmarksProvider.BOOKMARK },
				"(" + BookmarksProvider.TITLE + " LIKE ? OR " + BookmarksProvider.URL + " LIKE ?)", new String[] { like, like },
				BookmarksProvider.BOOKMARK + " DESC, " + BookmarksProvider.VISITS + " DESC, " + BookmarksProvider.TITLE + " COLLATE NOCASE");
		if (c != null) {
			while (c.moveToNext()) {
				if (urls.add(c.getString(1))) {
					cursor.addRow(new Object[] { rowId++, c.getString(0), c.getString(1), c.getInt(2) > 0 ? 2 : 1 });
				}
			}
			c.close();
		}

		if (lookInWeaveBookmarks) {
			c = contentResolver.query(BookmarksProvider.WEAVE_BOOKMARKS_URI,
					new String[] { WeaveColumns.WEAVE_BOOKMARKS_TITLE, WeaveColumns.WEAVE_BOOKMARKS_URL },
					WeaveColumns.WEAVE_BOOKMARKS_FOLDER + " = ? AND (" + WeaveColumns.WEAVE_BOOKMARKS_TITLE + " LIKE ? OR " + WeaveColumns.WEAVE_BOOKMARKS_URL + " LIKE ?)",
					new String[] { "0", like, like },
					WeaveColumns.WEAVE_BOOKMARKS_TITLE + " COLLATE NOCASE");
			if (c != null) {
				while (c.moveToNext()) {
					if (urls.add(c.getString(1))) {
						cursor.addRow(new Object[] { rowId++, c.getString(0), c.getString(1), 3 });
					}
				}
				c.close();
			}
		}
		return cursor;
	}

	/**
	 * The row of a url (or of the url first asked for), -1 if none.
	 */
	private static long findByUrl(ContentResolver contentResolver, String url, String originalUrl) {
		long id = -1;
		Cursor c = contentResolver.query(BookmarksProvider.BOOKMARKS_URI, new String[] { BookmarksProvider.ID },
				BookmarksProvider.URL + " = ? OR " + BookmarksProvider.URL + " = ?",
				new String[] { url, originalUrl != null ? originalUrl : url }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
}
