package com.ralsavia.paperlitsp.presentation.residemenu;

import com.ralsavia.paperlitcore.domain.Subscription;

/**
 * Holds the subscription (app) the previewer shows. Routing to null goes back to the app list:
 * the next start, after the restart, finds no subscription chosen.
 */
public class SubscriptionRouter {
    private static Subscription current;

    public void route(Subscription subscription) {
        current = subscription;
    }

    /** Null when the app list is to be shown. */
    public static Subscription getCurrent() {
        return current;
    }
}
