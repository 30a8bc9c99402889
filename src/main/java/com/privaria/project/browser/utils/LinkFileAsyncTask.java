/*
 * Downloads a link-list file into app-private storage when a server version list advertises a
 * newer version than the one kept in the default preferences. Before the background work starts,
 * onPreExecute compares the installed package version code with the code saved under
 * "browser_oldcode" and wipes the download database after an upgrade. doInBackground then calls
 * AddLinkFileUpdate, which fills newVersion. Only when that returns true does it fetch the file,
 * and only after the copy is written is newVersion saved as the current version.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.http.Response;
import com.privaria.project.browser.http.ResponseException;
import com.privaria.project.gamecenter.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkFileAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	/**
	 * Static, so every instance shares it; only the first constructor call opens the
	 * "browser_settings" store.
	 */
	private static SharedPreferences settings;
	/**
	 * Written by AddLinkFileUpdate and read later in doInBackground, so the check must run before
	 * the download in the same task.
	 */
	private int newVersion = 0;

	public LinkFileAsyncTask(Context mContext) {
		super();
		if (settings == null) {
			settings = mContext.getSharedPreferences("browser_settings", Context.MODE_PRIVATE);
		}
		this.mContext = mContext;
	}

	private void setNewcode(int verCode) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("browser_oldcode", verCode);
		editor.commit();
	}

	private int getOldcode() {
		int verCode = settings.getInt("browser_oldcode", 0);
		return verCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Example: installed code 12 with nothing stored (default 0) deletes the download
			// database and stores 12; later runs at code 12 skip this.
			if (mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode > getOldcode()) {
				new GameDB(mContext).deleteDownLoadDB();
				setNewcode(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Boolean doInBackground(Void... params) {

		HttpURLConnection urlConn = null;
		if (AddLinkFileUpdate()) {
			try {
				String uril = "http://files.example/browser/addlinklist.xml";
				URL url = new URL(uril);
				urlConn = Utils.getUrlConnection(url, mContext, 5000);

				InputStream is = urlConn.getInputStream();

				FileOutputStream fos = mContext.openFileOutput("addlinklist.xml", Context.MODE_PRIVATE);
				int j = 0;
				byte[] temp = new byte[1024];
				// Copies in 1024-byte chunks until read returns 0 or -1.
				while ((j = is.read(temp)) > 0) {
					fos.write(temp, 0, j);
				}
				fos.close();
				is.close();
				SharedPreferences.Editor editor;

				editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
				// Reached only after the file and stream are closed, so a failed download leaves
				// the old version stored and the next run retries.
				editor.putInt("PREFERENCE_ADDLINK_FILEVERSION", newVersion);
				editor.commit();

			} catch (IOException ie) {
				ie.printStackTrace();
				System.out.println("linkfile exception");
				urlConn.disconnect();
			}

			catch (Exception e) {

				e.printStackTrace();

			}
		}
		return null;
	}

	/**
	 * Returns true only if every array entry's verCode is above the stored version, and newVersion
	 * ends as the last entry's code. Example: stored 3 with entries 4 and 5 gives true and 5; with
	 * entries 4 and 2 it returns false at the second entry. An empty array returns true with
	 * newVersion unchanged. A null response, a non-array body or a JSON error gives false.
	 */
	private boolean AddLinkFileUpdate() {
		JSONArray mVersionJSONArray = null;

		int localVersion = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
				"PREFERENCE_ADDLINK_FILEVERSION", 0);
		// Starts from the stored version so that newVersion only changes when an entry is newer.
		newVersion = localVersion;

		String getServerUrl = "http://files.example/browser/addlinklist.json";

		Response response = SoftwareUpdate.httpGetResponse(getServerUrl);

		if (response != null) {

			try {
				mVersionJSONArray = response.asJSONArray();
				if (mVersionJSONArray == null) {
					return false;

				}
			} catch (ResponseException e) {
				e.printStackTrace();
				return false;
			}

			int length = mVersionJSONArray.length();
			int newVerCode = -1;

			int i = 0;
			for (i = 0; i < length; i++) {
				try {
					JSONObject jsonObject = mVersionJSONArray.getJSONObject(i);
					if (jsonObject == null) {
						return false;
					}
					newVerCode = jsonObject.getInt("verCode");
					if (newVerCode > localVersion) {
						newVersion = newVerCode;
						System.out.println("got new addlinkfile version  " + newVerCode);

					} else {
						return false;
					}
				} catch (JSONException e1) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
