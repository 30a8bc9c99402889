package com.cyvitec.easygame.http;

/**
 * Exception class for HTTP request failure.
 *
 */
public class HttpServerException extends HttpException {

	/**
	 * Server-side failure; keeps the HTTP status code for the caller to inspect.
	 */
	public HttpServerException(String msg, int statusCode) {
		super(msg, statusCode);
	}

}
