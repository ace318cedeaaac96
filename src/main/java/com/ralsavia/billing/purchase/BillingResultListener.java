/*
 * Receives the outcome of a purchase or restore as a TransactionResult.
 */
package com.ralsavia.billing.purchase;

import com.ralsavia.billing.services.TransactionResult;

public interface BillingResultListener {

    void onTransactionResult(TransactionResult result);
}
