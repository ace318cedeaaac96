/*
 * Static setter that assigns the ReaderHelper through which TrackEventCommand.execute sends
 * events.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.reader.analytics.ReaderHelper;

public final class TrackEventCommandInjector {

    public static void setAnalytics(TrackEventCommand target, ReaderHelper analytics) {
        target.analytics = analytics;
    }

}
