package com.privaria.easyplay.service;

import static org.junit.Assert.assertEquals;

import com.privaria.easyplay.bean.rom.User;

/** What the tests share to get a user of their own on the stand-in's server. */
public final class ServerUsers {
	private ServerUsers() {
	}

	/** A new user, its name the prefix and a number, registered on the server (with the register reward). */
	public static User registered(String prefix, String password) {
		EasyPlayService eps;
		try {
			eps = EasyPlayService.getEasyPlayService("667003");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		User u = new User();
		u.setUserName(prefix + System.nanoTime() % 1000000);
		u.setUserPwd(password);
		assertEquals("10", eps.registerUser(u));
		return u;
	}
}
