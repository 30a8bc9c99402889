package com.privaria.project.browser.ui.activities;

import static com.privaria.project.browser.Waiting.idleFor;
import static com.privaria.project.browser.Waiting.untilQuiet;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privaria.project.browser.utils.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** What the browser's start-page tests share: the launch, a swipe across the page and a touch on a view. */
public final class StartPage {
	private StartPage() {
	}

	/** Starts the browser as the launcher does, its statics as a new process has them, and lets its start-up finish. */
	static MainActivity launch() {
		standin.StandIn.start();
		Common.POSITION = 0;
		Common.HOME.clear();
		Common.bmpWindows.clear();
		Common.currentUrlList.clear();
		Common.nightFlag = false;
		Common.nightView = null;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// a finger works the screen
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		untilQuiet();
		return activity;
	}

	/** A quick horizontal swipe across the start page, from x to x. */
	static void swipe(Activity activity, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		int y = 300;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
		idleFor(500);
	}

	/** A press and release on the view. */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
