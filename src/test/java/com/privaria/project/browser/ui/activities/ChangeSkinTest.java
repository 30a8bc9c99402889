package com.privaria.project.browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privaria.project.browser.R;

@RunWith(RobolectricTestRunner.class)
public class ChangeSkinTest {

	/** The skins of assets/skinlist.xml show; picking another one stores it and answers RESULT_OK. */
	@Test
	public void pickingASkinStoresIt() {
		ChangeSkinActivity skins = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
		GridView grid = (GridView) skins.findViewById(R.id.browser_colorGrid);
		assertEquals(9, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.browser_SkinUse).getVisibility());
		View blue = grid.getAdapter().getView(1, null, grid);
		assertEquals("蓝色天空", ((TextView) blue.findViewById(R.id.browser_SkinName)).getText().toString());

		shadowOf(grid).performItemClick(1);
		assertEquals("blue", PreferenceManager.getDefaultSharedPreferences(skins).getString("SkinName", null));
		assertEquals("internal", PreferenceManager.getDefaultSharedPreferences(skins).getString("SkinType", null));
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
	}
}
