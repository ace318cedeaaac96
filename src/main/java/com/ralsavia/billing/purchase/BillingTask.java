package com.ralsavia.billing.purchase;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.billing.registration.RegistrationCallback;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Restores the purchases behind a paid issue: every purchase Play holds is registered with the
 * server, and the listener hears, on the main thread, the server's transactions once one of them
 * holds the issue's product. When the server answers with others only, or nothing is registered
 * within TIMEOUT_MS (then unsuccessful), the listener gets a result without the issue's product,
 * and the issue stays locked.
 */
public class BillingTask extends AsyncTask<Void, Void, TransactionResult> {
    static final long TIMEOUT_MS = 5_000;
    private static final long RETRY_MS = 1000;

    private final BillingResultListener listener;
    private final ApiClient apiClient;
    private final BillingSPService billingService;
    private final IssueModel issue;

    public BillingTask(BillingResultListener listener, ApiClient apiClient, BillingSPService billingService, IssueModel issue) {
        this.listener = listener;
        this.apiClient = apiClient;
        this.billingService = billingService;
        this.issue = issue;
    }

    @Override
    protected TransactionResult doInBackground(Void... voids) {
        billingService.setReceiptRegister((data, callback) -> register(apiClient, data, callback));
        List<TransactionResult> results = new CopyOnWriteArrayList<>();
        long deadline = SystemClock.uptimeMillis() + TIMEOUT_MS;
        TransactionResult registered = null;
        do {
            // Registers synchronously here, so the results of this pass are in once restore returns.
            billingService.restore("restore", result -> {
                if (result != null) {
                    results.add(result);
                }
            });
            for (TransactionResult result : results) {
                registered = result;
                if (result.isSuccessful() && holdsIssue(result.getTransactions().getTransactions())) {
                    return result;
                }
            }
            // A consumed purchase is no longer in Play, but the server's registered transactions keep it.
            List<PurchasedTransaction> stored = BillingServiceLoader.get(billingService).getTransactions();
            if (holdsIssue(stored)) {
                return new TransactionResult(true, new PurchasedTransactionList(stored));
            }
            if (registered != null) {
                break;
            }
            // Nothing owned yet, or Play is not connected yet.
            SystemClock.sleep(RETRY_MS);
        } while (SystemClock.uptimeMillis() < deadline);
        return registered != null ? registered
                : new TransactionResult(false, new PurchasedTransactionList(new ArrayList<>()));
    }

    @Override
    protected void onPostExecute(TransactionResult result) {
        listener.onTransactionResult(result);
    }

    private boolean holdsIssue(List<PurchasedTransaction> transactions) {
        for (PurchasedTransaction transaction : transactions) {
            if (transaction.getSkus().contains(issue.getProductId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a receipt to the server (off the main thread) and answers the server's transactions,
     * or null when it was not registered.
     */
    public static void register(ApiClient apiClient, TransactionRegistrationRequestData data, RegistrationCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> register(apiClient, data, callback)).start();
            return;
        }
        TransactionResult result = null;
        try {
            result = new TransactionResult(true, apiClient.registerPurchase(data.getPurchaseData(), data.getDataSignature(),
                    data.getPrice().getPrice(), data.getPrice().getCurrency(), data.getRegisterAction()));
        } catch (ApiException | IOException e) {
            Log.w("ReaderApp", "BillingTask.register - receipt of " + data.getProduct().getStoreProductId() + " not registered", e);
        }
        callback.onRegistrationCompleted(result);
    }
}
