package com.ralsavia.paperlitsp.presentation.residemenu;

import javax.inject.Provider;

import dagger.internal.Factory;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Creates a new ResideMenuPresenter on every get(). Nothing is cached here.
 */
@SuppressWarnings({"all"})
public final class ResideMenuPresenterFactory implements Factory<ResideMenuPresenter> {
    private final Provider<Session> hubProvider;

    private final Provider<ArchiveListener> readerProvider;

    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<ConfigBinder> configUpdaterProvider;

    private final Provider<RestorePurchasesPresenter> restorePresenterProvider;

    private final Provider<BillingService> billingProvider;

    private final Provider<SubscriptionRouter> navigatorProvider;

    private final Provider<ServiceHolder> sessionProvider;

    public ResideMenuPresenterFactory(Provider<Session> hubProvider,
            Provider<ArchiveListener> readerProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<ConfigBinder> configUpdaterProvider,
            Provider<RestorePurchasesPresenter> restorePresenterProvider,
            Provider<BillingService> billingProvider,
            Provider<SubscriptionRouter> navigatorProvider,
            Provider<ServiceHolder> sessionProvider) {
        this.hubProvider = hubProvider;
        this.readerProvider = readerProvider;
        this.configurationProvider = configurationProvider;
        this.configUpdaterProvider = configUpdaterProvider;
        this.restorePresenterProvider = restorePresenterProvider;
        this.billingProvider = billingProvider;
        this.navigatorProvider = navigatorProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public ResideMenuPresenter get() {
        return newInstance();
    }

    // Each provider is queried at call time, in the order the presenter constructor takes its
    // arguments.
    public ResideMenuPresenter newInstance() {
        return new ResideMenuPresenter(hubProvider.get(), readerProvider.get(), configurationProvider.get(), configUpdaterProvider.get(), restorePresenterProvider.get(), billingProvider.get(), navigatorProvider.get(), sessionProvider.get());
    }

    // Static entry point with the same parameters as the constructor.
    public static ResideMenuPresenterFactory create(Provider<Session> hubProvider,
            Provider<ArchiveListener> readerProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<ConfigBinder> configUpdaterProvider,
            Provider<RestorePurchasesPresenter> restorePresenterProvider,
            Provider<BillingService> billingProvider,
            Provider<SubscriptionRouter> navigatorProvider,
            Provider<ServiceHolder> sessionProvider) {
        return new ResideMenuPresenterFactory(hubProvider, readerProvider, configurationProvider, configUpdaterProvider, restorePresenterProvider, billingProvider, navigatorProvider, sessionProvider);
    }
}
