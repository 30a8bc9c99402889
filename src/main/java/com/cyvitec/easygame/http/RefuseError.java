/*
 * Serializable response type that adds nothing to the response base it extends.
 */
package com.cyvitec.easygame.http;

import java.io.Serializable;

public class RefuseError extends WeiboResponse implements Serializable {

}
