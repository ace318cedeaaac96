/*
 * Static setters that write an executor, an app configuration and an API client straight into an
 * ApiRefreshCommand's package-visible fields. Each one only assigns the reference; no value is
 * checked.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class ApiConfigExecutorInjector {

    public static void setThreadExecutor(ApiRefreshCommand target, TaskExecutor threadExecutor) {
        target.threadExecutor = threadExecutor;
    }

    public static void setConfiguration(ApiRefreshCommand target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setApi(ApiRefreshCommand target, FirebaseApi api) {
        target.api = api;
    }
}
