package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.purchase.BillingResultListener;
import com.ralsavia.billing.purchase.BillingTask;
import com.ralsavia.billing.purchase.InAppBillingClient;
import com.ralsavia.billing.purchase.ReceiptRegister;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * In-process service that runs the app's Play purchases. It stores the transactions the server
 * registers and tells the app through the "BillingService.transactionsUpdated" broadcast.
 */
public class BillingSPService extends Service {

    public static final int PURCHASE_REQUEST_CODE = 1001;

    private final BillingBinder binder = new BillingBinder(this);
    private Activity activity;
    private InAppBillingClient client;
    private ReceiptRegister receiptRegister;
    private ApiClient api;
    private BillingResultListener resultListener;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, BillingSPService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a register from the app no receipt reaches the server, so none is registered.
        client = new InAppBillingClient(this, (data, callback) -> {
            if (receiptRegister != null) {
                receiptRegister.register(data, callback);
            } else {
                callback.onRegistrationCompleted(null);
            }
        });
        client.initialize();
    }

    @Override
    public void onDestroy() {
        try {
            client.disconnect(this);
        } catch (IllegalArgumentException e) {
            // The Play billing service was never bound.
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sets how purchase receipts are registered with the server.
     */
    public void setReceiptRegister(ReceiptRegister receiptRegister) {
        this.receiptRegister = receiptRegister;
    }

    /**
     * Sets the app services' client: purchase receipts are registered with it, and restoreAll asks
     * it for the transactions it holds.
     */
    public void setApi(ApiClient api) {
        this.api = api;
        setReceiptRegister((data, callback) -> BillingTask.register(api, data, callback));
    }

    /**
     * Attaches the activity that launches purchase flows and receives their results.
     */
    public void connect(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until connect is called.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Detaches the activity and the result listener before the caller unbinds.
     */
    public void release() {
        activity = null;
        resultListener = null;
    }

    /**
     * Hands the result of a purchase flow started by this service to the billing client.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST_CODE && data != null) {
            client.handlePurchaseResult(data);
        }
    }

    /**
     * Registers every purchase Play holds under registerAction. The listener, which may be null,
     * hears each registration result (null for a receipt that was not registered).
     */
    public void restore(String registerAction, BillingResultListener listener) {
        resultListener = listener;
        client.queryInAppProducts(registerAction);
    }

    /**
     * The user's restore, on a thread of its own: registers every purchase Play holds, then keeps
     * the transactions the server holds for this device or user (a redeemed coupon's, for one).
     */
    public void restoreAll(String registerAction) {
        new Thread(() -> {
            restore(registerAction, null);
            TransactionResult result = null;
            try {
                result = api == null ? null : new TransactionResult(true, api.restorePurchases());
            } catch (ApiException | IOException e) {
                Log.w("ReaderApp", "BillingSPService.restoreAll - the server's transactions not read", e);
            }
            onTransactionRegistered(result);
        }).start();
    }

    /**
     * Asks Play to buy the product from the connected activity. The listener hears the server's
     * transactions once its receipt is registered, or an unsuccessful result when Play starts no buy.
     */
    public void purchase(ProductModel product, BillingResultListener listener) {
        resultListener = listener;
        client.purchase(product);
    }

    /**
     * Play started no buy (the product not sold, already owned, the buy cancelled, Play not connected).
     */
    public void onPurchaseNotStarted() {
        if (resultListener != null) {
            resultListener.onTransactionResult(new TransactionResult(false, new PurchasedTransactionList(new ArrayList<>())));
        }
    }

    public void onPurchaseReceived() {
        Logger.logInfo("BillingSPService.onPurchaseReceived - purchase received, registering its receipt");
    }

    public void onTransactionRegistered(TransactionResult result) {
        boolean successful = result != null && result.isSuccessful();
        if (successful) {
            BillingServiceImpl.create(BillingServiceLoader.get(this)).setTransactions(result.getTransactions().getTransactions());
        }
        if (resultListener != null) {
            resultListener.onTransactionResult(result);
        }
        notifyTransactionsUpdated(successful);
    }

    /**
     * The product of a purchase could not be queried, so its receipt was not registered.
     */
    public void onProductQueryFailed() {
        notifyTransactionsUpdated(false);
    }

    private void notifyTransactionsUpdated(boolean successful) {
        Intent intent = new Intent("BillingService.transactionsUpdated");
        intent.putExtra("BillingService.transactionResult", successful);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
