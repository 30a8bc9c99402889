/*
 * Shows bookmarks and history, plus an optional synced bookmarks tab, as tabs of one tab activity,
 * with each tab hosting its own activity through an intent. The window options come from the
 * Controller's preferences, while the extra tab depends on the default shared preferences. Every
 * layout, string and drawable is resolved by name at run time through ApplicationUtils.getResId
 * with this app's package name. A tab-change listener keeps the window title in step with the
 * selected tab.
 */
package com.privaria.project.browser.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.privaria.project.browser.controllers.Controller;
import com.privaria.project.browser.ui.activities.base.BaseTabActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

public class BookmarksHistoryActivity extends BaseTabActivity {
	
	private String packageName;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Cached before the getResId calls below, all of which need it to resolve resources by
        // name.
        packageName = getPackageName();
        
        if (Controller.getInstance().getPreferences().getBoolean("GeneralFullScreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Controller.getInstance().getPreferences().getBoolean("GeneralHideTitleBars", true)) {
            // Window features must be requested before setContentView, so both window preferences
            // are applied first; fullscreen defaults to off and hiding the title bar to on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_history_activity", packageName) );

        setTitle(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_Title", packageName));

        Resources res = getResources();
        TabHost tabHost = getTabHost();

        Intent bookmarksIntent = new Intent().setClass(this, BookmarksListActivity.class);
        // The tag given to newTabSpec is the tab id later passed to onTabChanged, so these strings
        // must match the comparisons there.
        TabSpec spec = tabHost.newTabSpec("bookmarks")
                .setIndicator(res.getString(ApplicationUtils.getResId("string", "browser_Main_MenuShowBookmarks", packageName)), res.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_bookmarks", packageName)))
                .setContent(bookmarksIntent);
        tabHost.addTab(spec);

        Intent historyIntent = new Intent().setClass(this, HistoryListActivity.class);
        spec = tabHost.newTabSpec("history")
                .setIndicator(res.getString(ApplicationUtils.getResId("string", "browser_Main_MenuShowHistory", packageName)), res.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_history", packageName)))
                .setContent(historyIntent);
        tabHost.addTab(spec);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useWeave = prefs.getBoolean("PREFERENCE_USE_WEAVE", false);
        // Off by default, so the weave tab only appears once that preference is set to true.
        if (useWeave) {
        	Intent syncHistoryIntent = new Intent().setClass(this, WeaveBookmarksListActivity.class);
            spec = tabHost.newTabSpec("weave")
                    .setIndicator(res.getString(ApplicationUtils.getResId("string", "browser_WeaveBookmarksListActivity_Title", packageName)), res.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_weave", packageName)))
                    .setContent(syncHistoryIntent);
            tabHost.addTab(spec);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {
                if(tabId.equals("bookmarks")) {
                    setTitle(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_Title", packageName));
                } else if (tabId.equals("history")) {
                    setTitle(ApplicationUtils.getResId("string", "browser_HistoryListActivity_Title", packageName));
                } else if (tabId.equals("weave")) {
                    setTitle(ApplicationUtils.getResId("string", "browser_WeaveBookmarksListActivity_Title", packageName));
                } else {
                    // Fallback for any tab id not matched above; with the three tabs added in
                    // onCreate it is not reached.
                    setTitle(ApplicationUtils.getResId("string", "browser_ApplicationName", packageName));
                }

            }
        } );
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass; the tabs are not rebuilt here on a configuration change.
        super.onConfigurationChanged(newConfig);
    }
}
