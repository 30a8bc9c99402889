package com.privaria.project.gamecenter.utils;

import java.util.Random;

/**
 * Names for quick registration.
 */
public class NameGenerator {

	// "vee" and eight random digits
	public static String getUserName() {
		return "vee" + String.format("%08d", new Random().nextInt(100000000));
	}
}
