package com.ralsavia.paperlitsp.presentation.residemenu.subscription.callback;

/** A SubscriptionCallback that ignores both answers; subclasses override what they need. */
public abstract class SubscriptionCallbackAdapter implements SubscriptionCallback {
    @Override
    public void onSubscriptionsAvailable() {
    }

    @Override
    public void onNoSubscriptionsFound() {
    }
}
