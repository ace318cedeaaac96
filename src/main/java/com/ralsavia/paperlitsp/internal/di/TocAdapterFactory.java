/*
 * Dagger Factory for TocAdapter; each get() asks the module, which picks the phone or tablet
 * adapter from the is_phone resource.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TocAdapterFactory implements Factory<TocAdapter> {
    private final AppModule module;

    public TocAdapterFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public TocAdapter get() {
        return provideTocAdapter(module);
    }

    /**
     * Null-checks the adapter and returns it typed as the TocAdapter base type, not as the phone
     * or tablet class.
     */
    public static TocAdapter provideTocAdapter(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideTocAdapter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
