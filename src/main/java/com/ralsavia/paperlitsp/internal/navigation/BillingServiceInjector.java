/*
 * Static setters that fill BillingServiceController's package-visible fields, one per field. bind
 * reads configuration, localBroadcastManager and serviceHolder, and its connection callback reads
 * apiService, so these must run before bind.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;

public final class BillingServiceInjector {

    /**
     * Each setter only assigns the field, with no null check.
     */
    public static void injectApiService(BillingServiceController instance, FirebaseApi apiService) {
        instance.apiService = apiService;
    }

    public static void injectConfiguration(BillingServiceController instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void injectBroadcastManager(BillingServiceController instance, LocalBroadcastManager localBroadcastManager) {
        instance.localBroadcastManager = localBroadcastManager;
    }

    public static void injectServiceHolder(BillingServiceController instance, ServiceHolder holder) {
        instance.serviceHolder = holder;
    }
}
