package com.ralsavia.paperlitsp.presentation.residemenu.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.presentation.residemenu.subscription.callback.SubscriptionCallback;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;

/**
 * Tells whether the app sells subscriptions: the configuration lists subscription products
 * (subscriptionSkus) and billing is bound to sell them. The answer comes on the main thread.
 * The session, billing manager and service holder carry no subscription list and are not read.
 */
public class SubscriptionChecker {
    private final BillingSPService service;
    private final SubscriptionCallback callback;
    private final AppConfiguration configuration;

    public SubscriptionChecker(Session session, BillingSPService service, BillingService billing,
                               SubscriptionCallback callback, ServiceHolder holder, AppConfiguration configuration) {
        this.service = service;
        this.callback = callback;
        this.configuration = configuration;
    }

    public void check(Context appContext) {
        boolean available = service != null && !configuration.getSubscriptionSkus().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available) {
                callback.onSubscriptionsAvailable();
            } else {
                callback.onNoSubscriptionsFound();
            }
        });
    }
}
