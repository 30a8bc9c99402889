package com.cyvitec.easygame.http;

/**
 * Exception class for HTTP response failure.
 *
 */
public class ResponseException extends HttpException {
	/**
	 * Wraps a failure met while handling a response, keeping the original cause.
	 */
	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}

}
