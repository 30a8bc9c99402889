/*
 * Reads and writes the "systemsetting" preferences. When a key has never been stored, each getter
 * falls back to a resource default found by name through ApplicationUtils.getResId.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SystemSettingHelper {
	public static void setRunFirst(Context context, boolean runfirst) {
		SharedPreferences sp = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("runfirst", runfirst);
		// commit writes synchronously, so a getRunFirst call right after sees the new value.
		editor.commit();
	}

	public static boolean getRunFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		boolean rp = sp.getBoolean("runfirst", context.getResources().getBoolean(
				ApplicationUtils.getResId("bool", "browser_runfirst", context.getPackageName())));
		return rp;
	}

	public static int getSavePath(Context context) {
		SharedPreferences sp = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		// No setter is shown here, so unless "savepath" was stored elsewhere, this returns the
		// integer resource.
		int path = sp.getInt("savepath", context.getResources().getInteger(
				ApplicationUtils.getResId("integer", "browser_savepath", context.getPackageName())));
		return path;
	}

}
