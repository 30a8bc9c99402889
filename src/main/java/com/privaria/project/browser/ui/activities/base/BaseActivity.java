/*
 * Dims the screen in night mode with a full-screen overlay window. The overlay's view, window
 * manager, params and flag are static fields of Common, shared by all activities built on these
 * bases. onResume restores the flag from preferences and adds a missing overlay, and onStop drops
 * it once the app leaves the foreground. saveStatus must follow initWm or removeVm for the choice
 * to outlast the next onResume.
 */
package com.privaria.project.browser.ui.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

public class BaseActivity extends Activity
{
	@Override
	protected void onResume()
	{
		// Reread on each resume, replacing any flag change that saveStatus has not yet stored.
		Common.nightFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREFERENCES_NIGHTFLAG", false);
		if (Common.nightView == null && Common.nightFlag)
		{
			this.initWm();
		}

		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// This runs only when ApplicationUtils.isAppOnForeground is false, so moving between the
		// app's activities keeps one overlay; nulling the view lets a later onResume add a new
		// one.
		if (!ApplicationUtils.isAppOnForeground(this) && Common.nightView != null && Common.nightFlag)
		{
			Common.wm.removeView(Common.nightView);
			Common.nightView = null;
		}

		super.onStop();
	}

	// Adds a semi-transparent overlay window that dims the screen in night mode.
	protected void initWm()
	{
		Common.nightView = new View(this.getApplicationContext());
		// Alpha 180 of 255 leaves the black layer about 71% opaque.
		Common.nightView.setBackgroundColor(Color.argb(180, 0, 0, 0));
		Common.wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		Common.wmParams = new WindowManager.LayoutParams();
		Common.wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		Common.wmParams.format = PixelFormat.RGBA_8888;
		// Touches and key focus pass through to the windows beneath, so the page under the dimming
		// layer stays usable.
		Common.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		Common.wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		Common.wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
		Common.nightFlag = true;
		Common.wm.addView(Common.nightView, Common.wmParams);
	}

	protected void updateWm()
	{
		if (Common.nightView != null && Common.wmParams != null)
		{
			Common.wm.updateViewLayout(Common.nightView, Common.wmParams);
		}
	}

	protected void removeVm()
	{
		if (Common.nightView != null)
		{
			Common.wm.removeView(Common.nightView);
		}
		Common.nightView = null;
		Common.nightFlag = false;
	}

	protected boolean getNightFlag()
	{
		return Common.nightFlag;
	}

	protected void saveStatus()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("PREFERENCES_NIGHTFLAG", Common.nightFlag);
		editor.commit();
	}
}
