/*
 * Wraps AppModule.provideDomainRepository as a Dagger Factory. It calls the module on every get()
 * and does no caching of its own.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.DomainRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DomainRepositoryFactory implements Factory<DomainRepository> {
    private final AppModule module;

    public DomainRepositoryFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public DomainRepository get() {
        return provideDomainRepository(module);
    }

    public static DomainRepositoryFactory create(AppModule module) {
        return new DomainRepositoryFactory(module);
    }

    /**
     * checkNotNull returns the repository unchanged when it is present and throws
     * NullPointerException if DomainRepository.create gave null.
     */
    public static DomainRepository provideDomainRepository(AppModule module) {
        return Preconditions.checkNotNull(module.provideDomainRepository(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
