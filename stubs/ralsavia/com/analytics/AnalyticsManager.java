package ralsavia.com.analytics;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Stand-in for the analytics SDK's module entry point, which is not available: it only holds the
 * analytics that AnalyticsManagerInjector sets.
 */
public class AnalyticsManager {
    ReaderHelper analytics;
}
