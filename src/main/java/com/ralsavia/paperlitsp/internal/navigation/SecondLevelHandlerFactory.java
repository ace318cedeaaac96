/*
 * Dagger factory for SecondLevelNavigationHandler. Each get or createHandler call builds a new
 * handler from the values its catalog and configuration providers return at that moment.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.CatalogRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SecondLevelHandlerFactory implements Factory<SecondLevelNavigationHandler> {
  private final Provider<CatalogRepository> newsstandModelProvider;
  private final Provider<AppConfiguration> configurationProvider;

  public SecondLevelHandlerFactory(
    Provider<CatalogRepository> newsstandModelProvider,
    Provider<AppConfiguration> configurationProvider) {
    this.newsstandModelProvider = newsstandModelProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public SecondLevelNavigationHandler get() {
    return createHandler();
  }

  public SecondLevelNavigationHandler createHandler() {
    // The providers are queried on every call, not once in the constructor.
    return new SecondLevelNavigationHandler(newsstandModelProvider.get(), configurationProvider.get());
  }

  /**
   * Static factory that takes the same two providers as the constructor.
   */
  public static SecondLevelHandlerFactory create(Provider<CatalogRepository> newsstandModelProvider, Provider<AppConfiguration> configurationProvider) {
    return new SecondLevelHandlerFactory(newsstandModelProvider, configurationProvider);
  }
}
