/*
 * Keeps one shared list of download listeners and passes every fired event to each of them in the
 * order they registered.
 */
package com.vc.browser.events;

import java.util.ArrayList;
import java.util.List;

/** Hands download events to the registered listeners. */
public final class EventController {

	private static EventController INSTANCE = null;

	private List<IDownloadEventsListener> mDownloadListeners = new ArrayList<IDownloadEventsListener>();

	/**
	 * Synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized EventController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EventController();
		}
		return INSTANCE;
	}

	public void addDownloadListener(IDownloadEventsListener listener) {
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	public void removeDownloadListener(IDownloadEventsListener listener) {
		mDownloadListeners.remove(listener);
	}

	public void fireDownloadEvent(String event, Object data) {
		// A listener must not add or remove listeners while this loop runs, because the ArrayList
		// iterator fails fast; duplicates are already skipped at add through equals.
		for (IDownloadEventsListener listener : mDownloadListeners) {
			listener.onDownloadEvent(event, data);
		}
	}
}
