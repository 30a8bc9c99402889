/*
 * Checks whether a server version list describes a newer build of the package named by
 * Common.UPDATE_PACKAGENAME and builds a readable message about it. A lazily created single
 * instance holds the state. isGameAppExist should run first because it sets isExist, which
 * getVerCode and getVerName read. canUpdate then fetches the JSON array through httpGetResponse,
 * and parseServerVer compares each entry's verCode with the installed code. The resulting text is
 * left in mMessage for getMessage.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.privaria.project.browser.http.Response;
import com.privaria.project.browser.http.ResponseException;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoftwareUpdate {
	
	private static SoftwareUpdate mSoftwareUpdate=null;
	
	private JSONArray mVersionJSONArray = null;
	private String mMessage = "";
	private boolean mHaveNewVersion=false;
	/**
	 * Set only by isGameAppExist; until it runs, version lookups report the fallback values.
	 */
	private boolean isExist = false;
	public static SoftwareUpdate getInstance() {
		if (mSoftwareUpdate == null) {
			mSoftwareUpdate = new SoftwareUpdate();
		}
		return mSoftwareUpdate;
	}
	
	/**
	 * Returns 1 when the package is not marked present. It returns -1 if the lookup throws, which
	 * parseServerVer treats as no update.
	 */
	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			if(isExist){
				verCode = context.getPackageManager().getPackageInfo(
						Common.UPDATE_PACKAGENAME, 0).versionCode;
			}else{
				verCode = 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	public String getVerName(Context context) {
		String verName = "";
		try {
			if(isExist){
				verName = context.getPackageManager().getPackageInfo(
						Common.UPDATE_PACKAGENAME, 0).versionName;
			}else{
				verName = "v1.0";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}


	/**
	 * Stores the parsed array in mVersionJSONArray for parseServerVer. It returns false on a
	 * missing response or a body that is not an array.
	 */
	private boolean getServerVer(String url) {
		System.out.println("getServerVer");
		Response response = httpGetResponse(url);
		if (response == null) {
			System.out.println("getServerVer response == null");
		} else {
			try {
				mVersionJSONArray = response.asJSONArray();
				if (mVersionJSONArray != null) {
					return true;
				}
			} catch (ResponseException e1) {
			}
		}
		return false;
	}

	/**
	 * Example: installed code 3 with entries 2, 4 and 5 gives the current-version header plus one
	 * section each for 4 and 5, and returns true. Entries are not sorted, so sections follow array
	 * order. Any JSON error returns false and leaves mMessage as it was.
	 */
	private boolean parseServerVer(Context context) {

		int currentVerCode = getVerCode(context);
		System.out.println("currentVerCode  = " + currentVerCode);
		if (currentVerCode >= 0) {
			StringBuffer sb = new StringBuffer();
			int newVerCode = -1;
			boolean found = false;
			String newVerName = "";
			StringBuffer descsb = new StringBuffer();
			int length = mVersionJSONArray.length();
			JSONObject jsonObject = null;
			JSONArray descJSONArray = null;
			sb.append(context.getResources().getText(
					ApplicationUtils.getResId("string", "browser_current_version_name_header", context.getPackageName())));
			sb.append(getVerName(context));
			sb.append("\n\n");
			for (int i = 0; i < length; i++) {
				try {
					jsonObject = mVersionJSONArray.getJSONObject(i);
					if (jsonObject == null) {
						return false;
					}
					newVerCode = jsonObject.getInt("verCode");
					System.out.println("newVerCode = " + newVerCode);
					if (newVerCode > currentVerCode) {

						if (!mHaveNewVersion) {
							mHaveNewVersion = true;
						}
						found = true;
						
						newVerName = jsonObject.getString("verName");
						// Reset for each newer entry so that each section lists only its own
						// descriptions, numbered from 1.
						descsb = new StringBuffer();
						
						descJSONArray = jsonObject.getJSONArray("descriptionArray");
						if (descJSONArray != null) {
							for (int j = 0; j < descJSONArray.length(); j++) {
								descsb.append(j+1);
								descsb.append(" ");
								descsb.append(descJSONArray.getJSONObject(j).getString("description"));
								descsb.append("\n");
							}
						}
						sb.append(context.getResources().getText(
								ApplicationUtils.getResId("string", "browser_new_version_name_header", context.getPackageName())));
						sb.append(newVerName);
						sb.append("\n");
						sb.append(descsb);

					}
				} catch (JSONException e1) {
					return false;
				}
			}
			mMessage = sb.toString();
			System.out.println(mMessage);
			return found;
		}
		return false;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean canUpdate(Context context) {
		boolean ret = false;
		String updateServerVersionXml = Common.UPDATE_SERVER
				+ Common.UPDATE_VERSION_JSON;
		if (getServerVer(updateServerVersionXml)) {
			System.out.println(mVersionJSONArray.toString());
			ret = parseServerVer(context);
		}
		return ret;
	}
	
	
	/**
	 * Returns null on a non-200 status or an I/O or protocol error, so callers must check for
	 * null.
	 */
	public static Response httpGetResponse(String url) {
		Response response = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			System.out.println("status = "
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				response = new Response(httpResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return response;
	}
	
	/**
	 * Compares every installed package name with Common.UPDATE_PACKAGENAME ignoring case and
	 * records the outcome in isExist.
	 */
	public boolean isGameAppExist(Context mContext){
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);
		for (int i=0; i<pkgList.size(); i++){ 
		    PackageInfo pI = pkgList.get(i);	    
		    if (pI.packageName.equalsIgnoreCase(Common.UPDATE_PACKAGENAME)){
		    	isExist = true;
		       return true;
		    }
		}
		isExist = false;
		return false;
	}
	
}
