/*
 * Returns null for null or empty input, when a brace is missing, or when the last } comes before
 * the first {.
 */
package com.cyvitec.easygame.pay.net;

/**
 * 
 * 整理Json返回数据格式统一
 * 
 * 截取第一个 { 到最后一个 } 之间的内容, 并用 [ ] 包裹,
 * 拼接成 Android 能够解析的 json 数组
 * 
 */
public class OrganizationJsonData {

	public static String getJsonData(String source) {

		String jsonData = null;
		if (source != null && !"".equals(source)) {
			if ((source.indexOf("{")) != -1 && source.lastIndexOf("}") != -1)
				try {
					// For example, a{"x":1}b gives [{"x":1}].
					jsonData = "[" + source.substring(source.indexOf("{"), source.lastIndexOf("}") + 1) + "]";
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return jsonData;
			
	}
}
