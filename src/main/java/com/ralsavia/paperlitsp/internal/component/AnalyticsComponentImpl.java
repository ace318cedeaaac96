/*
 * Injects the analytics object from an AppComponent into EventTracker and AnalyticsManager
 * instances. The Builder stores the AppComponent. Each inject call then asks it for analytics()
 * again and throws NullPointerException if that returns null, so a null value is never stored.
 */
package com.ralsavia.paperlitsp.internal.component;

import dagger.internal.Preconditions;

import ralsavia.com.analytics.AnalyticsManager;
import ralsavia.com.analytics.AnalyticsManagerInjector;
import ralsavia.com.analytics.tracker.EventTracker;
import ralsavia.com.analytics.tracker.EventTrackerInjector;

public final class AnalyticsComponentImpl implements AnalyticsComponent {
  private final AppComponent dependencies;

  private AnalyticsComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectEventTracker(EventTracker target) {
    injectTracker(target);
  }

  @Override
  public void injectAnalyticsManager(AnalyticsManager target) {
    injectAnalytics(target);
  }

  private EventTracker injectTracker(EventTracker instance) {
    EventTrackerInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AnalyticsManager injectAnalytics(AnalyticsManager instance) {
    AnalyticsManagerInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public AnalyticsComponent build() {
      // Throws if dependencies was never called; dependencies itself already rejects null, so this
      // check is the only remaining failure.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new AnalyticsComponentImpl(dependencies);
    }
  }
}
