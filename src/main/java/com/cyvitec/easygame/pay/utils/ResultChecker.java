/*
 * Decides whether a payment result string reports success.
 */
package com.cyvitec.easygame.pay.utils;

import org.json.JSONObject;

public class ResultChecker {
	String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	private String getSuccess() {
		String ret = null;
		try {
			JSONObject objContent = BaseHelper.string2JSON(mContent, ";");
			String result = objContent.getString("result");
			// Drops the first and last characters of the result value; a result of length 0 makes
			// substring throw, which is caught, so the method returns null.
			result = result.substring(1, result.length() - 1);
			JSONObject objValue = BaseHelper.string2JSON(result, "&");
			ret = objValue.getString("success");
			// 去掉返回值中的引号
			ret = ret.replace("\"", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * True only when success reads "true", ignoring case; a null from any parse failure gives
	 * false.
	 */
	public boolean isPayOk() {
		boolean ret = false;
		String success = getSuccess();
		if ("true".equalsIgnoreCase(success)) {
			ret = true;
		}
		return ret;
	}

}
