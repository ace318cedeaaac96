/*
 * Sends the action's query fields to the API's updatePmToken on the injected TaskExecutor, but
 * only when the configuration has a non-empty PM token endpoint; otherwise execute does nothing.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Strings;
import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.util.Map;

/**
 * Updates the PM token through the API
 */
public final class UpdatePmTokenCommand extends NavigatorCommand {

    public UpdatePmTokenCommand(FragmentActivity activity, String action) {
        super(activity, action);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        // Fields are parsed on the calling thread before the task is queued; token=abc&id=7
        // becomes a map holding token and id.
        final Map<String, String> actionFields = getActionFields();
        if (!Strings.isNullOrEmpty(configuration.getPmTokenEndpoint())) {
            threadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // api and activity are read when the task runs, not when it is queued, so both
                    // must still be set at that point.
                    final FirebaseApi api = getApi();
                    final Context context = activity.getApplicationContext();
                    api.updatePmToken(context, actionFields);
                }
            });
        }
    }


    public final FirebaseApi getApi() {
        return api;
    }

    public FirebaseApi api;
    public AppConfiguration configuration;
    public TaskExecutor threadExecutor;
}
