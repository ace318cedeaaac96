package ralsavia.com.analytics.tracker;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Stand-in for the analytics SDK's event tracker injector, which is not available: it sets the analytics
 * the stand-in holds.
 */
public final class EventTrackerInjector {
    public static void setAnalytics(EventTracker tracker, ReaderHelper analytics) {
        tracker.analytics = analytics;
    }
}
