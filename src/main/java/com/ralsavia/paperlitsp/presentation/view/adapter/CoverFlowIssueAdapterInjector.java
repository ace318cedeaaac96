/*
 * Assigns the billing service and the purchase manager to a CoverFlowIssueAdapter's
 * package-private fields, one overload per dependency.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitsp.purchase.PurchaseManager;

public final class CoverFlowIssueAdapterInjector
{
  public static void inject(CoverFlowIssueAdapter target, BillingService billingService)
  {
    target.billingService = billingService;
  }
  
  public static void inject(CoverFlowIssueAdapter target, PurchaseManager purchaseManager)
  {
    target.purchaseManager = purchaseManager;
  }
}
