/*
 * Adapts AppModule.provideReaderModel to a Dagger Factory; each get() receives a ReaderModelImpl
 * that the module has just built.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.reader.ReaderModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderModelFactory implements Factory<ReaderModel> {
    private final AppModule module;

    public ReaderModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderModel get() {
        return provideReaderModel(module);
    }

    public static ReaderModelFactory create(AppModule module) {
        return new ReaderModelFactory(module);
    }

    /**
     * A null from the module is turned into a NullPointerException by checkNotNull, so callers of
     * get() never receive null.
     */
    public static ReaderModel provideReaderModel(AppModule module) {
        return Preconditions.checkNotNull(module.provideReaderModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
