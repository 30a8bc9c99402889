/*
 * Resolves a string resource id to text through the context's resources, for use as an exception
 * message.
 */
package com.cyvitec.easygame.pay.net;

import android.content.Context;

/**
 * 获取异常信息
 *
 */
public class ExceptionMessage {
	
	/**
	 * 获取异常信息
	 */
	public static String getExceptionMsg(Context context,int id){
		return context.getResources().getString(id);
	}

}
