/*
 * Turns AppModule.provideConfigBinder into a Dagger Factory, so that injected code can obtain a
 * ConfigBinder through get().
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ConfigBinder from AppModule.provideConfigBinder. Every get() asks the module
 * again; nothing is cached here.
 */
public final class ConfigBinderFactory implements Factory<ConfigBinder> {
    private final AppModule module;

    public ConfigBinderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ConfigBinder get() {
        return provideConfigBinder(module);
    }

    public static ConfigBinderFactory create(AppModule module) {
        return new ConfigBinderFactory(module);
    }

    /**
     * Static, so code holding only a module gets the same null-checked result. A null from the
     * module raises NullPointerException instead of being returned.
     */
    public static ConfigBinder provideConfigBinder(AppModule module) {
        return Preconditions.checkNotNull(module.provideConfigBinder(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
