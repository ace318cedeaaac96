package ralsavia.com.analytics.tracker;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Stand-in for the analytics SDK's event tracker, which is not available: it only holds the
 * analytics that EventTrackerInjector sets.
 */
public class EventTracker {
    ReaderHelper analytics;
}
