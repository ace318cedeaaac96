/*
 * Exposes the Context from AppModule.provideContext as a Dagger Factory and checks it for null on
 * each get().
 */
package com.ralsavia.paperlitsp.internal.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    /**
     * Throws NullPointerException if the module was built with a null application, because
     * provideContext returns that field directly.
     */
    public static Context provideContext(AppModule module) {
        return Preconditions.checkNotNull(module.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
