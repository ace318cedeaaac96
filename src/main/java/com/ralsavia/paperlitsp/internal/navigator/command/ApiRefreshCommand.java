/*
 * Runs an API refresh on another thread. The constructor has DependencyInjector fill the public
 * fields, and execute posts a task to the injected TaskExecutor that calls refresh on the injected
 * ApiClient.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import kotlin.jvm.internal.Intrinsics;

public final class ApiRefreshCommand extends NavigatorCommand {
    public TaskExecutor threadExecutor;
    public ApiClient api;
    public AppConfiguration configuration;

    public final ApiClient getApi() {
        ApiClient api = this.api;
        if (api == null) {
            // An unset field fails at once with Kotlin's uninitialized-property exception instead
            // of a later NullPointerException.
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }

        return api;
    }

    @Override
    public void execute() {
        TaskExecutor executor = this.threadExecutor;
        if (executor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("threadExecutor");
        }

        Runnable refreshTask = new Runnable() {
            @Override
            public final void run() {
                // getApi is read when the task runs, not when it is posted, so its check fires on
                // the executor's thread.
                ApiRefreshCommand.this.getApi().refresh();
            }
        };
        executor.post(refreshTask);
    }

    public ApiRefreshCommand(FragmentActivity activity, String action) {
        super(activity, action);

        DependencyInjector.inject(this);
    }
}
