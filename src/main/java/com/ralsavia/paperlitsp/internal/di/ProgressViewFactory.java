/*
 * Adapts AppModule.provideProgressView to Dagger's Factory interface, so ProgressView can be
 * injected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.ProgressView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProgressViewFactory implements Factory<ProgressView> {
    private final AppModule module;

    public ProgressViewFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ProgressView get() {
        return provideProgressView(module);
    }

    public static ProgressViewFactory create(AppModule module) {
        return new ProgressViewFactory(module);
    }

    /**
     * ProgressView.get() is reached through the module on every call. A null result makes
     * checkNotNull throw NullPointerException instead of returning it.
     */
    public static ProgressView provideProgressView(AppModule module) {
        return Preconditions.checkNotNull(module.provideProgressView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
