/*
 * Dagger factory that supplies the ReaderPresenter built by AppModule and refuses a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerProviderFactory implements Factory<ReaderPresenter> {
  private final AppModule module;

  public ControllerProviderFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public ReaderPresenter get() {
    return provideController(module);
  }
  public static ReaderPresenter provideController(AppModule module){
    // checkNotNull throws NullPointerException with this message if provideReaderPresenter returns
    // null, so get never yields null.
    return Preconditions.checkNotNull(module.provideReaderPresenter(),"Cannot return null from a non-@Nullable @Provides method");
  }
}
