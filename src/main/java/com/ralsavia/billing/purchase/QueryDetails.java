package com.ralsavia.billing.purchase;

/**
 * What an owned purchases query covers: the item types, the action the receipts are registered
 * under and the app's package.
 */
class QueryDetails {

    private final String[] itemTypes;
    private final String registerActions;
    private final String packageName;

    QueryDetails(String[] itemTypes, String registerActions, String packageName) {
        this.itemTypes = itemTypes;
        this.registerActions = registerActions;
        this.packageName = packageName;
    }

    String[] getItemTypes() {
        return itemTypes;
    }

    String getRegisterActions() {
        return registerActions;
    }

    String getPackageName() {
        return packageName;
    }
}
