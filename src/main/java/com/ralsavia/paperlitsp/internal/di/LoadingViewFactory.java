/*
 * Adapts AppModule.provideLoadingView to a Dagger Factory, so LoadingView can be injected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.LoadingView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoadingViewFactory implements Factory<LoadingView> {
    private final AppModule module;

    public LoadingViewFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LoadingView get() {
        return provideLoadingView(module);
    }

    public static LoadingViewFactory create(AppModule module) {
        return new LoadingViewFactory(module);
    }

    /**
     * LoadingView.get() is reached through the module on every call. A null from it becomes a
     * NullPointerException here instead of reaching the caller.
     */
    public static LoadingView provideLoadingView(AppModule module) {
        return Preconditions.checkNotNull(module.provideLoadingView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
