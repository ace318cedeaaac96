package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.reader.util.log.Logger;

/**
 * In-process service that runs the app's Play purchases. It stores the transactions the server
 * registers and tells the app through the "BillingService.transactionsUpdated" broadcast.
 */
public class BillingSPService extends Service {

    public static final int PURCHASE_REQUEST_CODE = 1001;

    private final BillingBinder binder = new BillingBinder(this);
    private Activity activity;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, BillingSPService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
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

    public void onPurchaseReceived() {
        Logger.logInfo("BillingSPService.onPurchaseReceived - purchase received, registering its receipt");
    }

    public void onTransactionRegistered(TransactionResult result) {
        boolean successful = result != null && result.isSuccessful();
        if (successful) {
            BillingServiceImpl.create(BillingServiceLoader.get(this)).setTransactions(result.getTransactions().getTransactions());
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
