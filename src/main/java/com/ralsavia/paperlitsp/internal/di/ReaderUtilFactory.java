/*
 * Adapts AppModule.provideReaderUtil to Dagger's Factory interface; each get() yields a ReaderUtil
 * that the module builds on that call.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.ReaderUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderUtilFactory implements Factory<ReaderUtil> {
    private final AppModule module;

    public ReaderUtilFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderUtil get() {
        return provideReaderUtil(module);
    }

    public static ReaderUtilFactory create(AppModule module) {
        return new ReaderUtilFactory(module);
    }

    /**
     * Returns the module's ReaderUtil after checkNotNull, which throws NullPointerException if it
     * is null.
     */
    public static ReaderUtil provideReaderUtil(AppModule module) {
        return Preconditions.checkNotNull(module.provideReaderUtil(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
