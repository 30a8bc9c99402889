/*
 * Runs the update check in the background and yields true only when the tracked package is
 * installed and a newer server version is found.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class VersionAsyncTask extends AsyncTask<Context, String, Boolean> {

	@Override
	protected Boolean doInBackground(Context... params) {
		SoftwareUpdate softwareUpdate = null;
		boolean canUpdate = false;
		// Callers must pass a Context as the first argument or this throws.
		Context mContext = params[0];
		softwareUpdate = SoftwareUpdate.getInstance();
		if (softwareUpdate.isGameAppExist(mContext)) {
			Log.d("1111111111", "1111111111");
			if (softwareUpdate.canUpdate(mContext)) {
				Log.d("222222222222222", "222222222222");
				canUpdate = true;
			}else {
				canUpdate = false;
			}
		}else {
			softwareUpdate.isGameAppExist(mContext);
			canUpdate = false;
		}

		
		return canUpdate;
	}

}
