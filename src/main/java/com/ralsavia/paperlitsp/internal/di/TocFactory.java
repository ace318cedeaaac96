package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.readers.toc.Toc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Toc. Each get() yields a new SPTableOfContentsDialogFragment from the module.
 */
public final class TocFactory implements Factory<Toc> {
    private AppModule module;

    @Override
    public Toc get() {
        return provideToc(module);
    }

    public static Toc provideToc(AppModule instance) {
        // A null result fails here with NullPointerException.
        return Preconditions.checkNotNull(instance.provideToc(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
