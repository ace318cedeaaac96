/*
 * Supplies ArchiveListener by taking an ArchiveNavigator from its Provider and handing it to
 * AppModule.provideArchiveListener, which returns it typed as the listener interface.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.reader.navigation.ArchiveListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReaderNavigatorFactory implements Factory<ArchiveListener> {
    private final AppModule module;
    /**
     * Called once per get(). The factory stores no navigator, so instance sharing depends entirely
     * on this provider.
     */
    private final Provider<ArchiveNavigator> navigatorProvider;

    public ReaderNavigatorFactory(AppModule module, Provider<ArchiveNavigator> navigatorProvider) {
        this.module = module;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public ArchiveListener get() {
        return provideReaderNavigator(module, navigatorProvider.get());
    }

    public static ReaderNavigatorFactory create(AppModule module,
            Provider<ArchiveNavigator> navigatorProvider) {
        return new ReaderNavigatorFactory(module, navigatorProvider);
    }

    /**
     * Calls provideArchiveListener. A null navigator from the provider ends in
     * NullPointerException, because the module returns its argument as it is.
     */
    public static ArchiveListener provideReaderNavigator(AppModule instance,
            ArchiveNavigator navigator) {
        return Preconditions.checkNotNull(instance.provideArchiveListener(navigator),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
