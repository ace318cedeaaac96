package ralsavia.com.analytics.tracker;

import com.ralsavia.reader.analytics.ReaderHelper;

public final class EventTrackerInjector {
    public static void setAnalytics(EventTracker tracker, ReaderHelper analytics) {
        tracker.analytics = analytics;
    }
}
