package com.ralsavia.billing.services;

/**
 * The server's answer to a receipt registration.
 */
public class TransactionResult {

    private final boolean successful;

    public TransactionResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
