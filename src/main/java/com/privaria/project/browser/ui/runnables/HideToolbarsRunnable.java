package com.privaria.project.browser.ui.runnables;

import android.os.Handler;
import android.os.Looper;

import com.privaria.project.browser.ui.activities.IToolbarsContainer;

/**
 * Waits the given time on its own thread, then asks the container, on the main thread, to hide its
 * tool bars, unless it was disabled meanwhile.
 */
public class HideToolbarsRunnable implements Runnable {

	private IToolbarsContainer mParent;
	private int mDelay;
	private volatile boolean mDisabled = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public HideToolbarsRunnable(IToolbarsContainer parent, int delay) {
		mParent = parent;
		mDelay = delay;
	}

	public void setDisabled() {
		mDisabled = true;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(mDelay);
		} catch (InterruptedException e) {
			mDisabled = true;
		}
		if (!mDisabled) {
			mHandler.post(new Runnable() {
				public void run() {
					if (!mDisabled) {
						mParent.hideToolbars();
					}
				}
			});
		}
	}
}
