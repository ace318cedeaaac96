package com.ralsavia.billing.registration;

import com.ralsavia.billing.services.TransactionResult;

public interface RegistrationCallback {

    /**
     * @param result the server's answer, or null when the receipt could not be registered.
     */
    void onRegistrationCompleted(TransactionResult result);
}
