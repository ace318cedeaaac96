package com.ralsavia.paperlitsp.internal;

import com.ralsavia.reader.links.LinkOpener;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new DeepLinkHandler with its own pending-link set. The LinkOpener is taken
 * from the provider at that moment.
 */
public final class DeepLinkHandlerFactory implements Factory<DeepLinkHandler> {
  private final Provider<LinkOpener> providerProvider;

  public DeepLinkHandlerFactory(Provider<LinkOpener> providerProvider) {

    this.providerProvider = providerProvider;
  }

  @Override
  public DeepLinkHandler get() {
    return new DeepLinkHandler(providerProvider.get());
  }

  public static DeepLinkHandlerFactory create(Provider<LinkOpener> providerProvider) {
    return new DeepLinkHandlerFactory(providerProvider);
  }
}
