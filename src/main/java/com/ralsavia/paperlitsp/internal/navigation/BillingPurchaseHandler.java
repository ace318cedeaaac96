/*
 * Runs an issue's in-app buy or purchase restore against the billing service and opens the issue
 * when a matching transaction comes back. The constructor injects its collaborators and binds
 * BillingSPService. Calls made before the binder connects only set pendingPurchase or pendingBuy,
 * and onServiceConnected replays them, restore first. Results arrive through onTransactionResult,
 * which searches the returned transactions for the issue's product id and then either opens the
 * issue with that transaction id or shows an error toast.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.purchase.BillingResultListener;
import com.ralsavia.billing.purchase.BillingTask;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;

/**
 * Handler class that abstracts the various phases of the purchase process
 */
public class BillingPurchaseHandler implements BillingResultListener {

  /**
   * Package-visible so PurchaseHandlerInjector can set them; apiClient is read when a restore
   * starts, the other two when a result arrives.
   */
  ApiClient apiClient;
  ArchiveListener issueRepository;
  AnalyticsTracker analytics;

  private FragmentActivity activity;
  private ServiceConnection serviceConnection;
  private BillingSPService billingService;
  private IssueModel issue;

  /**
   * Set when restorePurchases runs before the service is connected, and cleared at the start of
   * each restorePurchases call.
   */
  private boolean pendingPurchase;
  /**
   * True while a purchase call waits for the service; recomputed on each purchase call.
   */
  private boolean pendingBuy;

  public BillingPurchaseHandler(FragmentActivity activity, IssueModel issue) {
    this.activity = activity;
    this.issue = issue;
    init();
  }

  private void init() {
    DependencyInjector.inject(this);
    bindBillingService(activity);
  }

  private void bindBillingService(Context context) {
    serviceConnection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        BillingBinder binder = (BillingBinder) service;
        billingService = binder.getService();
        // Replays calls that arrived before the binder connected; if both are pending, the restore
        // runs before the buy.
        if (pendingPurchase)
          restorePurchases();
        if (pendingBuy)
          purchase();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        // Later calls see null and defer again instead of using the disconnected service.
        billingService = null;
      }
    };

    BillingSPService.bind(context, serviceConnection);
  }

  /**
   * Starts the restore purchase transaction
   */
  public void restorePurchases() {
    pendingPurchase = false;
    if (billingService != null) {
      // This handler is passed as the task's listener, so the restore result comes back through
      // onTransactionResult.
      new BillingTask(this, apiClient, billingService, issue).execute();
    } else {
      deferPurchase();
    }
  }

  /**
   * Buys the issue's product in Play; the issue opens once the server has its receipt, and the user
   * is told when the buy does not go through.
   */
  public void purchase() {
    // Example: if the service is not bound yet, pendingBuy becomes true and nothing else happens;
    // once bound, onServiceConnected calls purchase again, which clears the flag and starts the
    // buy.
    pendingBuy = billingService == null;
    if (billingService != null) {
      billingService.purchase(new ProductModel(issue.getProductId(), "inapp"), this);
    }
  }

  private void deferPurchase() {
    pendingPurchase = true;
  }

  @Override
  public void onTransactionResult(TransactionResult result) {
    boolean purchased = false;
    PurchasedTransaction purchasedSubscription = null;
    // Null when a bought receipt was not registered.
    if (result != null && result.isSuccessful()) {
      PurchasedTransactionList purchasedTransactionList = result.getTransactions();
      String productId = issue.getProductId();
      // The first transaction whose SKU list contains the issue's product id wins; finding none
      // makes the result count as failed.
      purchasedSubscription = findTransaction(productId, purchasedTransactionList);
      purchased = purchasedSubscription != null;
    }
    if (purchased) {
      issueRepository.openIssue(activity, issue, 0, purchasedSubscription.getTransactionId());
    } else {
      notifyPurchaseFailed();
    }
  }

  private void notifyPurchaseFailed() {
    analytics.post(this::showErrorToast);
  }

  private void showErrorToast() {
    Toast.makeText(
      activity,
      activity.getString(R.string.sp_something_wrong),
      Toast.LENGTH_LONG
    ).show();
  }

  private PurchasedTransaction findTransaction(String productId, PurchasedTransactionList list) {
    for (PurchasedTransaction t : list.getTransactions()) {
      if (t.getSkus().contains(productId)) {
        return t;
      }
    }
    return null;
  }
}
