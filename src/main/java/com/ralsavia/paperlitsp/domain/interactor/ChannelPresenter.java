package com.ralsavia.paperlitsp.domain.interactor;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.domain.ChannelsResult;
import com.ralsavia.paperlitcore.domain.error.ErrorResult;

/**
 * Loads the feed's channel list from the app services; the listener hears on the main thread.
 */
public class ChannelPresenter {

    public interface ChannelListener {
        void onChannelsLoaded(ChannelsResult result);

        void onComplete();

        void showError(ErrorResult error);
    }

    private final ApiClient api;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ChannelPresenter(ApiClient api) {
        this.api = api;
    }

    /**
     * @param force ask the server even when a cached list is fresh
     */
    public void loadChannels(final ChannelListener listener, final boolean force) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                final ChannelsResult result = api.getChannels(force);
                main.post(() -> listener.onChannelsLoaded(result));
            } catch (final Exception e) {
                main.post(() -> listener.showError(e::getMessage));
            }
            main.post(listener::onComplete);
        });
    }
}
