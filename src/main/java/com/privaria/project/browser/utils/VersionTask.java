package com.privaria.project.browser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 检查版本更新: checks the update JSON in the background (VersionAsyncTask, SoftwareUpdate) and
 * tells the user when a newer version is there.
 */
public class VersionTask extends VersionAsyncTask {

	private Context mContext;

	public VersionTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			String packageName = mContext.getPackageName();
			new AlertDialog.Builder(mContext)
					.setTitle(ApplicationUtils.getResId("string", "browser_ApplicationName", packageName))
					.setMessage(SoftwareUpdate.getInstance().getMessage())
					.setPositiveButton(ApplicationUtils.getResId("string", "browser_Commons_Ok", packageName), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 下载新版本
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.UPDATE_SERVER + Common.UPDATE_FILE)));
						}
					})
					.setNegativeButton(ApplicationUtils.getResId("string", "browser_Commons_Cancel", packageName), null)
					.show();
		}
	}
}
