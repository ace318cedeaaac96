package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.util.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Ready after START or RESUME, not after STOP or PAUSE; it starts stopped. Callbacks asked for
 * while not ready wait for the next START or RESUME.
 */
public class DefaultWebViewHandler implements PanelPlaybackState {

    private PageEvent state = PageEvent.STOP;
    private final List<DownloadCallback> waiting = new ArrayList<>();

    /** Built in the owner's field initializers, so it touches nothing of the owner. */
    public DefaultWebViewHandler(ConnectionListener owner) {
    }

    @Override
    public void dispatch(int event) {
        state = PageEvent.values()[event];
        if (isReady()) {
            List<DownloadCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            for (DownloadCallback callback : callbacks) {
                callback.onReady();
            }
        }
    }

    @Override
    public void fire(int event) {
        dispatch(event);
    }

    @Override
    public String getName() {
        return state.name();
    }

    @Override
    public void whenReady(DownloadCallback callback) {
        if (isReady()) {
            callback.onReady();
        } else {
            waiting.add(callback);
        }
    }

    private boolean isReady() {
        return state == PageEvent.START || state == PageEvent.RESUME;
    }
}
