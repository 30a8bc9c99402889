package com.cyvitec.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;

/** What the activities, lottery and news tests share: the server, new users, waits. */
final class Screens {

	static EasyPlayService eps() {
		try {
			return EasyPlayService.getEasyPlayService("667003");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** A new user (password secret77) registered on the server, with the register reward. */
	static String newUser(String prefix) {
		User u = new User();
		u.setUserName(prefix + System.nanoTime() % 1000000);
		u.setUserPwd("secret77");
		assertEquals("10", eps().registerUser(u));
		return u.getUserName();
	}

	/** Runs the main looper (its clock too, for delayed posts) until the condition holds (20 s at most). */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for a toast with the text of the given string (after forgetting the earlier toasts). */
	static void toast(Runnable action, int text) {
		ShadowToast.reset();
		action.run();
		until(() -> string(text).equals(ShadowToast.getTextOfLatestToast()));
	}
}
