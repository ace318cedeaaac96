/*
 * Adapts AppModule.provideUriNavigator to a Dagger Factory; each get() yields a
 * UriNavigationHandler that the module has just built.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.navigation.UriNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UriNavigatorFactory implements Factory<UriNavigator> {
    private final AppModule module;

    public UriNavigatorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public UriNavigator get() {
        return provideUriNavigator(module);
    }

    public static UriNavigatorFactory create(AppModule module) {
        return new UriNavigatorFactory(module);
    }

    /**
     * checkNotNull passes the navigator through unchanged and throws NullPointerException only if
     * the module returned null.
     */
    public static UriNavigator provideUriNavigator(AppModule module) {
        return Preconditions.checkNotNull(module.provideUriNavigator(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
