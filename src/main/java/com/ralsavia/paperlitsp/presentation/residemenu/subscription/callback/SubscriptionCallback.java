package com.ralsavia.paperlitsp.presentation.residemenu.subscription.callback;

/** The answer of a subscription check. */
public interface SubscriptionCallback {
    void onSubscriptionsAvailable();

    void onNoSubscriptionsFound();
}
