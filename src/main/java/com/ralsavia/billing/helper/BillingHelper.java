package com.ralsavia.billing.helper;

import android.content.Context;

/**
 * The app's billing entry that AppModule provides. No part of the app reads it.
 */
public class BillingHelper {

    private final Context context;

    private BillingHelper(Context context) {
        this.context = context;
    }

    public static BillingHelper create(Context context) {
        return new BillingHelper(context.getApplicationContext());
    }
}
