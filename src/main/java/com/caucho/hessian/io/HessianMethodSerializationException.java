/*
 * A HessianException subclass with a no-argument constructor and one that passes a message and
 * cause up to the superclass.
 */
package com.caucho.hessian.io;

import com.caucho.hessian.HessianException;

@SuppressWarnings("serial")
public class HessianMethodSerializationException extends HessianException {
	public HessianMethodSerializationException(){
		
	}
	
	public HessianMethodSerializationException(String msg, Throwable cause){
		super(msg, cause);
	}
}
