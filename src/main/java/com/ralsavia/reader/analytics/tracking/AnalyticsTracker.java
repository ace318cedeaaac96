package com.ralsavia.reader.analytics.tracking;

/**
 * Runs tasks on the main thread.
 */
public interface AnalyticsTracker {
    void post(Runnable task);
}
