/*
 * Lazily builds one AnalyticsTracker whose method posts its argument to a main-looper Handler. The
 * synchronized getter keeps concurrent first calls from creating two.
 */
package com.ralsavia.reader.tracking;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;

/**
 * Holds the process-wide main-thread poster.
 */
public class AnalyticsTrackerProvider {
    private static AnalyticsTracker tracker;

    public static synchronized AnalyticsTracker get() {
        if (tracker == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            tracker = handler::post;
        }
        return tracker;
    }
}
