/*
 * Implemented to receive each event name and its data from EventController.
 */
package com.vc.browser.events;

public interface IDownloadEventsListener {

	void onDownloadEvent(String event, Object data);
}
