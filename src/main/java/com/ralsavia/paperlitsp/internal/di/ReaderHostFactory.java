/*
 * Dagger Factory for ReaderHost. Every get() goes to AppModule.provideReaderHost, which constructs
 * a new ReaderActivityViews.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.host.ReaderHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderHostFactory implements Factory<ReaderHost> {
    private final AppModule module;

    public ReaderHostFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderHost get() {
        return provideReaderHost(module);
    }

    /**
     * Returns the host unchanged, or throws NullPointerException if the module gave null.
     */
    public static ReaderHost provideReaderHost(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideReaderHost(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
