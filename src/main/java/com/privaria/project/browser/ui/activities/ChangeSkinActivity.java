/*
 * Shows a grid of skins read from the bundled skinlist.xml asset and, on a tap, stores the chosen
 * skin's folder and type in the default shared preferences under "SkinName" and "SkinType". It
 * then finishes, returning RESULT_OK when the folder differs from the one stored before (which
 * falls back to "default") and RESULT_CANCELED otherwise, both with the activity's own launch
 * intent.
 */
package com.privaria.project.browser.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privaria.project.browser.model.adapters.SkinAdapter;
import com.privaria.project.browser.model.adapters.SkinItem;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.xml.SkinXmlUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Encapsulate skin change process
 *
 */

public class ChangeSkinActivity extends BaseActivity {

	private GridView colorGrid;
	private ArrayList<SkinItem> mySkinList;
	private SkinAdapter mySkinAdapterNew;
	private String packageName;

	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		packageName = this.getPackageName();
		
		// Window features must be requested before setContentView, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are looked up by name and package through ApplicationUtils.getResId rather
        // than through generated R constants.
        setContentView(ApplicationUtils.getResId("layout", "browser_change_skin", packageName));
        
        colorGrid = (GridView) findViewById(ApplicationUtils.getResId("id", "browser_colorGrid", packageName));
        
        try {
			mySkinList = SkinXmlUtil.parseXml(getAssets().open("skinlist.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}

        mySkinAdapterNew = new SkinAdapter(this, mySkinList);
        // A ColorDrawable of 0 is fully transparent, so tapping a cell draws no selection
        // highlight.
        colorGrid.setSelector(new ColorDrawable(0));
        colorGrid.setAdapter(mySkinAdapterNew);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The old skin is read before the editor writes, so the comparison below sees the
				// previous value.
				String temp = PreferenceManager.getDefaultSharedPreferences(ChangeSkinActivity.this).getString("SkinName", "default");
				SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ChangeSkinActivity.this).edit();
				prefs.putString("SkinName", mySkinList.get(position).getFolder());
				prefs.putString("SkinType", mySkinList.get(position).getType());
				// commit writes synchronously, so the new values are stored before the caller gets
				// the result.
				prefs.commit();
				Intent intent = ChangeSkinActivity.this.getIntent();

				if (!temp.equals(mySkinList.get(position).getFolder())) {
					ChangeSkinActivity.this.setResult(RESULT_OK, intent);
					ChangeSkinActivity.this.finish();
				} else {
					ChangeSkinActivity.this.setResult(RESULT_CANCELED, intent);
					ChangeSkinActivity.this.finish();
				}
			}
		});
   }

}
