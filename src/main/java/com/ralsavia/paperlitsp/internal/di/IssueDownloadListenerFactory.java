/*
 * Dagger factory for IssueDownloadListener: get pulls the current AppState from its provider and
 * passes it to AppModule, which builds the listener.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.navigation.AppState;
import com.ralsavia.reader.util.IssueDownloadListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueDownloadListenerFactory implements Factory<IssueDownloadListener>  {
  private final AppModule module;
  private final Provider<AppState> provider;

  public IssueDownloadListenerFactory(AppModule module, Provider<AppState> provider) {
    this.module = module;
    this.provider = provider;
  }
  @Override
  public IssueDownloadListener get() {
    // The AppState provider is queried on every get call, so each listener is built from whatever
    // state the provider supplies at that moment.
    return provideIssueDownloadListener(module,provider.get());
  }

  public static IssueDownloadListener provideIssueDownloadListener(AppModule module,AppState appState){
    // A null from the module throws NullPointerException here instead of being returned.
    return Preconditions.checkNotNull(module.provideIssueDownloadListener(appState),"Cannot return null from a non-@Nullable @Provides method");
  }
}
