package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitsp.internal.navigator.command.TrackEventCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.TrackEventCommandInjector;
import com.ralsavia.reader.DisplayUtils;

import ralsavia.com.analytics.AnalyticsImpl;

/**
 * Fills the injected fields of the app's objects, one overload per class, from the running
 * application.
 */
public final class DependencyInjector {

    private DependencyInjector() {
    }

    public static void inject(TrackEventCommand command) {
        TrackEventCommandInjector.setAnalytics(command,
                new AnalyticsImpl(DisplayUtils.getInstance().getApplicationContext()));
    }
}
