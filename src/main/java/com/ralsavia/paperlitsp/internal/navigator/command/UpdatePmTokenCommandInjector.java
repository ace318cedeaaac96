/*
 * Static setters that assign the API client, configuration and TaskExecutor read by
 * UpdatePmTokenCommand. configuration is needed as soon as execute runs; threadExecutor and the
 * API are needed only when the endpoint is non-empty.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class UpdatePmTokenCommandInjector {

    public static void setApi(UpdatePmTokenCommand target, FirebaseApi api) {
        target.api = api;
    }

    public static void setConfiguration(UpdatePmTokenCommand target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setThreadExecutor(UpdatePmTokenCommand target, TaskExecutor threadExecutor) {
        target.threadExecutor = threadExecutor;
    }
}
