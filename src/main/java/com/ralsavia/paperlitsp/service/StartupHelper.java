package com.ralsavia.paperlitsp.service;

import com.ralsavia.paperlitcore.api.ApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The home screen's start-up work: it refreshes the stored configuration from the app services in
 * the background, so it is current; stop drops a refresh not yet done.
 */
public class StartupHelper {
    private final ApiClient api;
    private ExecutorService worker;

    public StartupHelper(ApiClient api) {
        this.api = api;
    }

    public void start() {
        worker = Executors.newSingleThreadExecutor();
        worker.execute(api::refresh);
        worker.shutdown();
    }

    public void stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }
}
