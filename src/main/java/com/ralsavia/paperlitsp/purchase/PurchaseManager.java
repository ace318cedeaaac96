package com.ralsavia.paperlitsp.purchase;

/**
 * The app's one purchase manager, shared by the issue adapters.
 */
public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }
}
