/*
 * Adapts AppModule.provideServiceAdapter to a Dagger Factory. The adapter it yields is built from
 * the application context, not the application object.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.services.ServiceAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceAdapterFactory implements Factory<ServiceAdapter> {
    private final AppModule module;

    public ServiceAdapterFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ServiceAdapter get() {
        return provideServiceAdapter(module);
    }

    public static ServiceAdapterFactory create(AppModule module) {
        return new ServiceAdapterFactory(module);
    }

    /**
     * Package-private access on the module method is enough because this class is in the same
     * package; a null result throws NullPointerException.
     */
    public static ServiceAdapter provideServiceAdapter(AppModule module) {
        return Preconditions.checkNotNull(module.provideServiceAdapter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
