/*
 * Adapts AppModule.provideSettingsStore to Dagger's Factory interface, so SettingsStore can be
 * injected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.services.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsStoreFactory implements Factory<SettingsStore> {
    private final AppModule module;

    public SettingsStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SettingsStore get() {
        return provideSettingsStore(module);
    }

    public static SettingsStoreFactory create(AppModule module) {
        return new SettingsStoreFactory(module);
    }

    /**
     * Routes SettingsStore.get() through the module on each call and throws NullPointerException
     * rather than returning null.
     */
    public static SettingsStore provideSettingsStore(AppModule module) {
        return Preconditions.checkNotNull(module.provideSettingsStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
