/*
 * Declares the field-injection entry points for the analytics event tracker and manager; each
 * takes the object to fill.
 */
package com.ralsavia.paperlitsp.internal.component;

import ralsavia.com.analytics.AnalyticsManager;
import ralsavia.com.analytics.tracker.EventTracker;

/**
 * Field injection for the analytics classes.
 */
public interface AnalyticsComponent {
    void injectEventTracker(EventTracker target);

    void injectAnalyticsManager(AnalyticsManager target);
}
