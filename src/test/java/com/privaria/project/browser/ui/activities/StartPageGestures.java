package com.privaria.project.browser.ui.activities;

import static com.privaria.project.browser.Waiting.idleFor;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** What the browser's start-page tests share: a swipe across the page and a touch on a view. */
final class StartPageGestures {
	private StartPageGestures() {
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
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
