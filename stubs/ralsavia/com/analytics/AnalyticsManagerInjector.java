package ralsavia.com.analytics;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Stand-in for the analytics SDK's module injector, which is not available: it sets the analytics
 * the stand-in holds.
 */
public final class AnalyticsManagerInjector {
    public static void setAnalytics(AnalyticsManager manager, ReaderHelper analytics) {
        manager.analytics = analytics;
    }
}
