package com.privaria.project.browser.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of download events.
 */
public final class EventController {

	private static EventController INSTANCE = null;

	private List<IDownloadEventsListener> mDownloadListeners;

	public static EventController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EventController();
		}
		return INSTANCE;
	}

	private EventController() {
		mDownloadListeners = new ArrayList<IDownloadEventsListener>();
	}

	public synchronized void addDownloadListener(IDownloadEventsListener listener) {
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	public synchronized void removeDownloadListener(IDownloadEventsListener listener) {
		mDownloadListeners.remove(listener);
	}
}
