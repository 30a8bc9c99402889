package com.cyvitec.easygame.http;

/**
 * Exception class for HTTP request failure.
 *
 */
public class HttpRefusedException extends HttpException {

	/**
	 * Request the server refused; the status code is passed up unchanged.
	 */
	public HttpRefusedException(final String msg, final int statusCode) {
		super(msg, statusCode);
	}

}
