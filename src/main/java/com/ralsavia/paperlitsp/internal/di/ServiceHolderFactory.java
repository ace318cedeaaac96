/*
 * Builds a ServiceHolder by passing a CoreService into AppModule.provideServiceHolder. get() and
 * the static method follow the same path, so a caller that already holds a CoreService can skip
 * the provider.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.service.CoreService;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory that builds a ServiceHolder from AppModule, resolving a fresh CoreService from
 * its provider on every get().
 */
public final class ServiceHolderFactory implements Factory<ServiceHolder> {
  private final AppModule module;

  private final Provider<CoreService> serviceProvider;

  public ServiceHolderFactory(AppModule module, Provider<CoreService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ServiceHolder get() {
    // Resolves the CoreService on every call; nothing is cached in this factory.
    return provideServiceHolder(module, serviceProvider.get());
  }

  public static ServiceHolderFactory create(AppModule module,
      Provider<CoreService> serviceProvider) {
    return new ServiceHolderFactory(module, serviceProvider);
  }

  public static ServiceHolder provideServiceHolder(AppModule instance, CoreService service) {
    // Rejects a null ServiceHolder from the module with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideServiceHolder(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
