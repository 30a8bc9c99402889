package com.cyvitec.easygame.http;

/**
 * Exception class for HTTP request failure.
 *
 */
public class HttpAuthException extends HttpRefusedException {

	/**
	 * Refused with an authentication failure; carries the HTTP status code like its parent.
	 */
	public HttpAuthException(String msg, int statusCode) {
		super(msg, statusCode);
	}
}
