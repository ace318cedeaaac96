package com.ralsavia.paperlitsp.internal;

import com.ralsavia.reader.navigation.UriNavigator;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new DeepLinkHandler with its own pending-link set. The UriNavigator is taken
 * from the provider at that moment.
 */
public final class DeepLinkHandlerFactory implements Factory<DeepLinkHandler> {
  private final Provider<UriNavigator> navigatorProvider;

  public DeepLinkHandlerFactory(Provider<UriNavigator> navigatorProvider) {

    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public DeepLinkHandler get() {
    return new DeepLinkHandler(navigatorProvider.get());
  }

  public static DeepLinkHandlerFactory create(Provider<UriNavigator> navigatorProvider) {
    return new DeepLinkHandlerFactory(navigatorProvider);
  }
}
