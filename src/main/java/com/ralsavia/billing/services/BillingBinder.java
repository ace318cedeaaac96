package com.ralsavia.billing.services;

import android.os.Binder;

/**
 * Hands the in-process BillingSPService to the clients that bind to it.
 */
public class BillingBinder extends Binder {

    private final BillingSPService service;

    public BillingBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
