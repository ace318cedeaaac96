/*
 * Provides NativeHomeView by fetching a SecondLevelNavigationHandler from its Provider and
 * returning it through AppModule.provideNativeHomeView, which hands back the handler typed as
 * NativeHomeView.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.navigation.NativeHomeView;
import com.ralsavia.paperlitsp.internal.navigation.SecondLevelNavigationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NativeHomeViewFactory implements Factory<NativeHomeView> {
    private final AppModule module;
    /**
     * Consulted on every get(), so whether NativeHomeView instances are shared follows this
     * provider; the factory keeps nothing between calls.
     */
    private final Provider<SecondLevelNavigationHandler> handlerProvider;

    public NativeHomeViewFactory(AppModule module,
            Provider<SecondLevelNavigationHandler> handlerProvider) {
        this.module = module;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public NativeHomeView get() {
        return provideNativeHomeView(module, handlerProvider.get());
    }

    public static NativeHomeViewFactory create(AppModule module,
            Provider<SecondLevelNavigationHandler> handlerProvider) {
        return new NativeHomeViewFactory(module, handlerProvider);
    }

    /**
     * The handler must not be null: the module returns it unchanged, and checkNotNull throws
     * NullPointerException otherwise.
     */
    public static NativeHomeView provideNativeHomeView(AppModule instance,
            SecondLevelNavigationHandler secondLevelNavigationHandler) {
        return Preconditions.checkNotNull(instance.provideNativeHomeView(secondLevelNavigationHandler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
