package com.privaria.easyplay.bean.rom;

/**
 * A picture of a game on the server. Class and field names are the wire format.
 */
public class OnlinePicture {
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
