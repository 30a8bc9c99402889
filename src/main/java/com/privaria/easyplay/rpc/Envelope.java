package com.privaria.easyplay.rpc;

/**
 * One remote call and its answer, as XStream carries it in a JabberRPC: the method's name and
 * parameters going out, the result coming back. The result is declared as Object, so XStream
 * names its class on the wire.
 */
public class Envelope {
	private String method;
	private Object[] params;
	private Object result;

	public Envelope(String method, Object[] params) {
		this.method = method;
		this.params = params;
	}

	public String getMethod() {
		return method;
	}

	public Object[] getParams() {
		return params;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
