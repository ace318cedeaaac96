/*
 * Supplies IssueNavigator by taking an IssueNavigatorImpl from a Provider and passing it through
 * AppModule.provideIssueNavigator, which returns it typed as the interface.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.handler.issue.IssueNavigator;
import com.ralsavia.paperlitsp.internal.handler.issue.IssueNavigatorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IssueNavigatorFactory implements Factory<IssueNavigator> {
    private final AppModule module;
    /**
     * Asked once per get(). Whether two IssueNavigator results are the same object depends only on
     * this provider, since the module adds no caching.
     */
    private final Provider<IssueNavigatorImpl> navigatorProvider;

    public IssueNavigatorFactory(AppModule module, Provider<IssueNavigatorImpl> navigatorProvider) {
        this.module = module;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public IssueNavigator get() {
        return provideIssueNavigator(module, navigatorProvider.get());
    }

    public static IssueNavigatorFactory create(AppModule module,
            Provider<IssueNavigatorImpl> navigatorProvider) {
        return new IssueNavigatorFactory(module, navigatorProvider);
    }

    /**
     * Null-checks the module's result, which is the navigator argument itself, so a null from the
     * provider surfaces here as NullPointerException.
     */
    public static IssueNavigator provideIssueNavigator(AppModule instance,
            IssueNavigatorImpl navigator) {
        return Preconditions.checkNotNull(instance.provideIssueNavigator(navigator),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
