package com.privaria.project.browser.events;

/**
 * Receives download progress notifications as an action name plus an untyped payload; each
 * implementer has to cast the data itself.
 */
public interface IDownloadEventsListener {

    /**
     * The method that must be implemented by the candidates classes for
     * download event notification
     * 
     * @param eventAction the event name
     * @param eventData the event data
     */
    public void onDownloadEvent(String eventAction, Object eventData);

}
