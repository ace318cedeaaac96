package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.model.events.ClearContentEvent;

/**
 * The owner of a PanelPlaybackState. Each owner takes its state through the one setter it
 * overrides.
 */
public interface ConnectionListener {

    default void setPlaybackController(PanelPlaybackState state) {
    }

    default void setHandler(PanelPlaybackState state) {
    }

    /** Nothing listens for the owner's events yet. */
    default void dispatchEvent(ClearContentEvent event) {
    }
}
