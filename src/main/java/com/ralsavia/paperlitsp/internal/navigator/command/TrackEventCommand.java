/*
 * Sends an analytics event named by the query field eventName, with the other fields as its
 * parameters.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.analytics.ReaderHelper;

import java.util.Map;

/**
 * Track events using the platform's analytics
 */
public final class TrackEventCommand extends NavigatorCommand {

    public TrackEventCommand(FragmentActivity activity, String action) {
        super(activity, action);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        Map<String, String> actionFields = getActionFields();
        // Removing the key keeps the name out of the parameters: eventName=open&src=menu tracks
        // open with only src=menu, and with no such key the name passed is null.
        String eventName = actionFields.remove("eventName");
        analytics.trackEvent(eventName, actionFields);

    }

    public ReaderHelper analytics;
}
