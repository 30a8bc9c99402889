package com.cyvitec.easygame.activity;

import static com.privaria.project.browser.Waiting.untilAdvancingClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.easyplay.service.ServerUsers;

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
		return ServerUsers.registered(prefix, "secret77").getUserName();
	}

	/** Waits for a toast with the text of the given string (after forgetting the earlier toasts). */
	static void toast(Runnable action, int text) {
		ShadowToast.reset();
		action.run();
		untilAdvancingClock(() -> string(text).equals(ShadowToast.getTextOfLatestToast()));
	}
}
