/*
 * Checked exception holding a numeric code beside its message; errorMsg keeps the same text as
 * getMessage.
 */
package com.cyvitec.easygame.pay.net;

/**
 * 自定义异常类
 *
 */
public class MyException extends Exception {
	
	public int errorCode;
	public String errorMsg;

	
	/**
	 * 
	 * 自定义异常类
	 * @param msg       异常信息提示
	 * @param errorCode    异常类型
	 */ 
	
	public MyException(int errorCode,String msg) {
		super(msg);
		this.errorMsg = msg;
		this.errorCode = errorCode;

	}
}
