/*
 * Implements Dagger's Factory for ResideMenuPresenter: it keeps one Provider per constructor
 * argument and, on each get or newInstance, takes a value from every provider and builds a new
 * presenter. create is a static shorthand for the constructor with the same provider order.
 */
package com.ralsavia.paperlitsp.presentation.residemenu;

import javax.inject.Provider;

import dagger.internal.Factory;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.reader.navigation.ArchiveListener;

@SuppressWarnings({"all"})
public final class ResideMenuPresenterFactory implements Factory<ResideMenuPresenter> {
    // One provider per presenter constructor parameter, stored in the constructor's parameter
    // order.
    private final Provider<Session> sessionProvider;

    private final Provider<ArchiveListener> accountNavigatorProvider;

    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<ConfigBinder> configBinderProvider;

    private final Provider<RestorePurchasesPresenter> restorePresenterProvider;

    private final Provider<BillingService> billingProvider;

    private final Provider<SubscriptionRouter> navigatorProvider;

    private final Provider<ServiceHolder> serviceHolderProvider;

    public ResideMenuPresenterFactory(Provider<Session> sessionProvider,
            Provider<ArchiveListener> accountNavigatorProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<ConfigBinder> configBinderProvider,
            Provider<RestorePurchasesPresenter> restorePresenterProvider,
            Provider<BillingService> billingProvider,
            Provider<SubscriptionRouter> navigatorProvider,
            Provider<ServiceHolder> serviceHolderProvider) {
        this.sessionProvider = sessionProvider;
        this.accountNavigatorProvider = accountNavigatorProvider;
        this.configurationProvider = configurationProvider;
        this.configBinderProvider = configBinderProvider;
        this.restorePresenterProvider = restorePresenterProvider;
        this.billingProvider = billingProvider;
        this.navigatorProvider = navigatorProvider;
        this.serviceHolderProvider = serviceHolderProvider;
    }

    // Does no caching: each call builds a new presenter, and the providers decide whether the
    // dependencies are shared.
    @Override
    public ResideMenuPresenter get() {
        return newInstance();
    }

    public ResideMenuPresenter newInstance() {
        // Arguments follow the presenter constructor's order: session, account navigator,
        // configuration, config binder, restore presenter, billing service, subscription router,
        // service holder. Providers of the same type would not be caught by the compiler if
        // swapped.
        return new ResideMenuPresenter(sessionProvider.get(), accountNavigatorProvider.get(), configurationProvider.get(), configBinderProvider.get(), restorePresenterProvider.get(), billingProvider.get(), navigatorProvider.get(), serviceHolderProvider.get());
    }

    public static ResideMenuPresenterFactory create(Provider<Session> sessionProvider,
            Provider<ArchiveListener> accountNavigatorProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<ConfigBinder> configBinderProvider,
            Provider<RestorePurchasesPresenter> restorePresenterProvider,
            Provider<BillingService> billingProvider,
            Provider<SubscriptionRouter> navigatorProvider,
            Provider<ServiceHolder> serviceHolderProvider) {
        // Takes the providers in the same order as the constructor.
        return new ResideMenuPresenterFactory(sessionProvider, accountNavigatorProvider, configurationProvider, configBinderProvider, restorePresenterProvider, billingProvider, navigatorProvider, serviceHolderProvider);
    }
}
