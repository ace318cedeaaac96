package com.ralsavia.billing.purchase;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;

/**
 * Reports the outcome of an owned purchases query to the billing service.
 */
class QueryHelper {

    private final BillingSPService service;

    QueryHelper(BillingSPService service) {
        this.service = service;
    }

    void onRegistered(TransactionResult result) {
        if (service != null) {
            service.onTransactionRegistered(result);
        }
    }

    void onQueryFailed() {
        if (service != null) {
            service.onProductQueryFailed();
        }
    }
}
