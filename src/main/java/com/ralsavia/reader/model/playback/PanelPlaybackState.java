package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.util.DownloadCallback;

/**
 * The playback state of a panel's web content, moved on by page events.
 */
public interface PanelPlaybackState {

    enum PageEvent {
        START, STOP, RESUME, PAUSE;

        public int getValue() {
            return ordinal();
        }
    }

    /** Takes a PageEvent value. */
    void dispatch(int event);

    /** The same as dispatch. */
    void fire(int event);

    /** The name of the current state. */
    String getName();

    /** Calls back at once when the panel is ready, or else as soon as it becomes ready. */
    void whenReady(DownloadCallback callback);
}
