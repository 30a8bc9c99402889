package com.privaria.project.browser.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * 消息内容
 * 
 */
public class Response {

	private HttpResponse mResponse;

	public Response(HttpResponse response) {
		mResponse = response;
	}

	/**
	 * The body of the response read as a JSON array.
	 */
	public JSONArray asJSONArray() throws ResponseException {
		try {
			return new JSONArray(EntityUtils.toString(mResponse.getEntity(), "UTF-8"));
		} catch (Exception e) {
			throw new ResponseException(e.getMessage(), e);
		}
	}
}
