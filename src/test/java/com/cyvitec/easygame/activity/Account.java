package com.cyvitec.easygame.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvitec.easygame.utils.UserPreferenceUtil;

/** What the account screens' tests share: following the screens' intents. */
final class Account {

	/** The screen the given one started last, built from its intent and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A press and release on a view that acts on its touch events. */
	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a user as logged in, the way LoginActivity leaves it. */
	static void loggedIn(String name, String pass) {
		UserPreferenceUtil.setStringPref(RuntimeEnvironment.getApplication(), "username", name);
		UserPreferenceUtil.setStringPref(RuntimeEnvironment.getApplication(), "userpass", pass);
		UserPreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "isonline", true);
	}
}
