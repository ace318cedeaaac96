package ralsavia.com.analytics;

import com.ralsavia.reader.analytics.ReaderHelper;

public final class AnalyticsManagerInjector {
    public static void setAnalytics(AnalyticsManager manager, ReaderHelper analytics) {
        manager.analytics = analytics;
    }
}
