package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.navigation.NativeHomeView;
import com.ralsavia.paperlitsp.internal.navigation.SecondLevelNavigationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies NativeHomeView backed by SecondLevelNavigationHandler. The handler comes from the
 * provider, so its own scope decides whether callers share one.
 */
public final class NativeHomeViewFactory implements Factory<NativeHomeView> {
    private final AppModule module;
    private final Provider<SecondLevelNavigationHandler> searchNavigatorProvider;

    public NativeHomeViewFactory(AppModule module,
            Provider<SecondLevelNavigationHandler> searchNavigatorProvider) {
        this.module = module;
        this.searchNavigatorProvider = searchNavigatorProvider;
    }

    @Override
    public NativeHomeView get() {
        // Asks the provider on every call. The module only passes the handler through.
        return provideDownloadTracker(module, searchNavigatorProvider.get());
    }

    public static NativeHomeViewFactory create(AppModule module,
            Provider<SecondLevelNavigationHandler> searchNavigatorProvider) {
        return new NativeHomeViewFactory(module, searchNavigatorProvider);
    }

    public static NativeHomeView provideDownloadTracker(AppModule instance,
            SecondLevelNavigationHandler secondLevelNavigationHandler) {
        // A null result fails here with NullPointerException rather than reaching the caller.
        return Preconditions.checkNotNull(instance.provideNativeHomeView(secondLevelNavigationHandler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
