/*
 * Dagger Factory for ReaderCallbacks that calls AppModule.provideReaderCallbacks on each get();
 * that method builds a new ReaderCallbacks every time.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.ReaderCallbacks;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderCallbacksFactory implements Factory<ReaderCallbacks> {
    private final AppModule module;

    public ReaderCallbacksFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderCallbacks get() {
        return provideReaderCallbacks(module);
    }

    /**
     * Static, so code holding only the module gets the same null-checked result without creating a
     * factory.
     */
    public static ReaderCallbacks provideReaderCallbacks(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideReaderCallbacks(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
