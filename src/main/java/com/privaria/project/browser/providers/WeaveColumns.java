package com.privaria.project.browser.providers;

/**
 * Columns of the weave bookmarks table of BookmarksProvider.
 */
public class WeaveColumns {
	public static final String WEAVE_BOOKMARKS_ID = "_id";
	public static final String WEAVE_BOOKMARKS_WEAVE_ID = "weave_id";
	public static final String WEAVE_BOOKMARKS_WEAVE_PARENT_ID = "weave_parent_id";
	public static final String WEAVE_BOOKMARKS_TITLE = "title";
	public static final String WEAVE_BOOKMARKS_URL = "url";
	/** 1 for a folder, 0 for a bookmark. */
	public static final String WEAVE_BOOKMARKS_FOLDER = "folder";
}
