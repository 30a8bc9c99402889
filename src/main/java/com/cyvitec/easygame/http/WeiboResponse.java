/*
 * Serializable base for response types, holding one class-wide map from String keys to
 * SimpleDateFormat objects.
 */
package com.cyvitec.easygame.http;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class WeiboResponse implements Serializable {
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
}
