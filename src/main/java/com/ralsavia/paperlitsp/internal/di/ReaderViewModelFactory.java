/*
 * Supplies a ReaderViewModel by passing an ArchiveListener into AppModule.provideReaderViewModel.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.ReaderViewModel;
import com.ralsavia.reader.navigation.ArchiveListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for ReaderViewModel built by AppModule from an ArchiveListener looked up on each get().
 */
public final class ReaderViewModelFactory implements Factory<ReaderViewModel> {
  private final AppModule module;
  private final Provider<ArchiveListener> provider;

  public ReaderViewModelFactory(AppModule module, Provider<ArchiveListener> provider) {
    this.module = module;
    this.provider = provider;
  }
  @Override
  public ReaderViewModel get() {
    // The listener is fetched from the provider on every get(), so whether ReaderViewModels share
    // one listener depends on how that provider is scoped.
    return provideReaderViewModel(module,provider.get());
  }

  public static ReaderViewModel provideReaderViewModel(AppModule module,ArchiveListener archiveListener){
    // A null from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideReaderViewModel(archiveListener),"Cannot return null from a non-@Nullable @Provides method");
  }
}
