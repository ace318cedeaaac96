package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a purchase or archive update (Firebase mode), brings the shown issues' purchase and download
 * state up to date and has the list redrawn.
 */
public class BillingReceiver extends BroadcastReceiver {
    private final IssueListCallback callback;
    private final IssueDataSource dataSource;

    public BillingReceiver(IssueListCallback callback, IssueDataSource dataSource) {
        this.callback = callback;
        this.dataSource = dataSource;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dataSource.refresh(callback);
    }
}
