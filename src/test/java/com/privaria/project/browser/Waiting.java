package com.privaria.project.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What every test shares to wait for background work: the main looper idled until something holds. */
public final class Waiting {
	private static final long TIMEOUT_MILLIS = 20000;

	private Waiting() {
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	public static void until(BooleanSupplier condition) {
		until(condition, () -> shadowOf(Looper.getMainLooper()).idle());
	}

	/** Runs the main looper and its clock too (for delayed posts) until the condition holds; fails after 20 s. */
	public static void untilAdvancingClock(BooleanSupplier condition) {
		until(condition, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
	}

	private static void until(BooleanSupplier condition, Runnable idle) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle.run();
			pause(10);
		}
	}

	/** Waits until the file no longer grows (the same length 300 ms apart): a paused download's last read is written. */
	public static void untilStill(File file) {
		long[] length = { -1 };
		until(() -> {
			pause(300);
			boolean still = file.length() == length[0];
			length[0] = file.length();
			return still;
		});
	}

	/** Runs the main looper and its clock for the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs the main looper (and its clock) until the background tasks have been idle for a while,
	 * 30 s at most, then idles it once more.
	 */
	public static void untilQuiet() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			pause(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
