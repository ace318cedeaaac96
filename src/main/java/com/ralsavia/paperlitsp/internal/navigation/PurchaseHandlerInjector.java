/*
 * Static setters that fill BillingPurchaseHandler's package-visible collaborators. apiClient is
 * read when restorePurchases starts a BillingTask, and issueRepository and analytics when a
 * transaction result arrives, so they must be set before those calls.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class PurchaseHandlerInjector {

  public static void injectApiClient(BillingPurchaseHandler instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectIssueRepository(BillingPurchaseHandler instance, ArchiveListener issueRepository) {
    instance.issueRepository = issueRepository;
  }

  public static void injectAnalytics(BillingPurchaseHandler instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
