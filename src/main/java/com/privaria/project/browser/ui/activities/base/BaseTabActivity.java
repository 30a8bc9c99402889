/*
 * Gives tab-host screens the night-mode overlay shared through the static fields of Common. initWm
 * only prepares a view and window params. onResume adds the view when the stored flag is on and
 * none is showing, and onStop removes it and clears the reference once the app is out of the
 * foreground.
 */
package com.privaria.project.browser.ui.activities.base;

import android.app.TabActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

public class BaseTabActivity extends TabActivity
{
	@Override
	protected void onResume()
	{
		Common.nightFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREFERENCES_NIGHTFLAG", false);
		if (Common.nightView == null && Common.nightFlag)
		{
			this.initWm();
			Common.wm.addView(Common.nightView, Common.wmParams);
		}

		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Nulling the reference after removal lets a later onResume rebuild the overlay, since
		// onResume only adds one when the field is null.
		if (!ApplicationUtils.isAppOnForeground(this) && Common.nightView != null && Common.nightFlag)
		{
			Common.wm.removeView(Common.nightView);
			Common.nightView = null;
		}

		super.onStop();
	}

	// Prepares the semi-transparent overlay that dims the screen in night mode.
	protected void initWm()
	{
		Common.nightView = new View(this.getApplicationContext());
		// Black at alpha 150 of 255, about 59% opaque.
		Common.nightView.setBackgroundColor(Color.argb(150, 0, 0, 0));
		Common.wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		Common.wmParams = new WindowManager.LayoutParams();
		Common.wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		Common.wmParams.format = PixelFormat.RGBA_8888;
		Common.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		Common.wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		Common.wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
	}
}
