/*
 * HttpException subtype for failures in response content; message and cause go straight to the
 * parent.
 */
package com.privaria.project.browser.http;

/**
 * 消息内容异常
 * 
 */
public class ResponseException extends HttpException {

    public ResponseException(String msg,Exception e) {
        super(msg, e);
    }
}
