package com.ralsavia.paperlitsp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.service.CoreService;

/**
 * Receives the database service's updates, keeps them in the CoreService and passes them on to
 * the issue lists as "FirebaseBillingReceiver.updateIntent"; one per application.
 */
public class ServiceHolder extends BroadcastReceiver {
    private static ServiceHolder instance;
    private final Context app;
    private final CoreService core;

    private ServiceHolder(Context app, CoreService core) {
        this.app = app.getApplicationContext();
        this.core = core;
    }

    public static synchronized ServiceHolder create(Context app, CoreService core) {
        if (instance == null) {
            instance = new ServiceHolder(app, core);
        }
        return instance;
    }

    /** The user's transactions as the server last told them. */
    public PurchasedTransactionList getTransactions() {
        return core.getTransactions();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        core.update(intent.getExtras());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("FirebaseBillingReceiver.updateIntent"));
    }
}
