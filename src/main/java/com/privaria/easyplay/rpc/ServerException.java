package com.privaria.easyplay.rpc;

/**
 * An error the server answers a call with: its code and message.
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errCode;
	private String errMsg;

	public ServerException() {
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
