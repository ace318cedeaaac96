package com.ralsavia.billing.purchase;

import com.ralsavia.billing.registration.RegistrationCallback;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;

/**
 * Registers a Play purchase receipt with the server.
 */
public interface ReceiptRegister {

    void register(TransactionRegistrationRequestData data, RegistrationCallback callback);
}
