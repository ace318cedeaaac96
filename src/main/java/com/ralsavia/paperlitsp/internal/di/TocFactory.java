/*
 * Adapts AppModule.provideToc to Dagger's Factory interface, so a TableOfContentsView can be
 * injected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.readers.toc.TableOfContentsView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TableOfContentsView. Each get() yields a new SPTableOfContentsDialogFragment from the module.
 */
public final class TocFactory implements Factory<TableOfContentsView> {
    private final AppModule module;

    public TocFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public TableOfContentsView get() {
        return provideToc(module);
    }

    /**
     * Returns the module's result typed as TableOfContentsView, the interface rather than the
     * fragment class; a null result throws NullPointerException.
     */
    public static TableOfContentsView provideToc(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideToc(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
