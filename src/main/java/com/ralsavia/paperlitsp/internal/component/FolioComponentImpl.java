/*
 * Fills fields of the folio reader's activity, handler, adapter, page views, task, reader view and
 * loader from an AppComponent. Each public inject method delegates to a private helper. The helper
 * reads every value from dependencies at call time, rejects null with Preconditions.checkNotNull,
 * and writes it through the matching injector setters. Nothing is cached: every call asks
 * AppComponent again, and each readerHelper() call makes a new ReaderHelper.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.folioreader.FolioHandler;
import com.ralsavia.folioreader.FolioHandlerInjector;
import com.ralsavia.folioreader.FolioTask;
import com.ralsavia.folioreader.FolioTaskInjector;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.PPFolioReaderActivityInjector;
import com.ralsavia.folioreader.adapter.FolioAdapter;
import com.ralsavia.folioreader.adapter.FolioAdapterInjector;
import com.ralsavia.folioreader.loader.FolioLoader;
import com.ralsavia.folioreader.loader.FolioLoaderInjector;
import com.ralsavia.folioreader.view.FolioReaderView;
import com.ralsavia.folioreader.view.FolioReaderViewInjector;
import com.ralsavia.folioreader.view.page.FolioDoublePageView;
import com.ralsavia.folioreader.view.page.FolioPageView;
import com.ralsavia.folioreader.view.page.FolioPageViewInjector;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.readers.ReaderHostInjector;

import dagger.internal.Preconditions;

public final class FolioComponentImpl implements FolioComponent {
  private final AppComponent dependencies;

  private FolioComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  /**
   * The constructor is private, so Builder is the only way to create this class.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a fresh ReaderHelper around the reader data source on every call. The adapter, both
   * page views and the reader view therefore each get their own helper.
   */
  private ReaderHelper readerHelper() {
    return new ReaderHelper(Preconditions.checkNotNull(dependencies.readerDataSource(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Each public inject method discards the instance its private helper returns; the target is
   * filled in place.
   */
  @Override
  public void injectActivity(PPFolioReaderActivity target) {
    injectFolioReaderActivity(target);
  }

  @Override
  public void injectHandler(FolioHandler target) {
    injectFolioHandler(target);
  }

  @Override
  public void injectAdapter(FolioAdapter target) {
    injectFolioAdapter(target);
  }

  @Override
  public void injectPageView(FolioPageView target) {
    injectFolioPageView(target);
  }

  @Override
  public void injectDoublePageView(FolioDoublePageView target) {
    injectFolioDoublePageView(target);
  }

  @Override
  public void injectTask(FolioTask target) {
    injectFolioTask(target);
  }

  @Override
  public void injectReaderView(FolioReaderView target) {
    injectFolioReaderView(target);
  }

  @Override
  public void injectLoader(FolioLoader target) {
    injectFolioLoader(target);
  }

  private PPFolioReaderActivity injectFolioReaderActivity(PPFolioReaderActivity instance) {
    // ReaderHost members are set before the activity's own members. The library manager goes to
    // both, each from its own call to catalogRepository().
    ReaderHostInjector.setCatalogRepository(instance, Preconditions.checkNotNull(dependencies.catalogRepository(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setActionHandler(instance, Preconditions.checkNotNull(dependencies.actionHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setBookmarkStore(instance, Preconditions.checkNotNull(dependencies.bookmarkStore(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setUserManager(instance, Preconditions.checkNotNull(dependencies.userManager(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    PPFolioReaderActivityInjector.setLibraryManager(instance, Preconditions.checkNotNull(dependencies.catalogRepository(), "Cannot return null from a non-@Nullable component method"));
    PPFolioReaderActivityInjector.setFolioPreferences(instance, Preconditions.checkNotNull(dependencies.folioPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioHandler injectFolioHandler(FolioHandler instance) {
    // Throws NullPointerException with the quoted message if configuration() returns null, leaving
    // the handler unfilled.
    FolioHandlerInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioAdapter injectFolioAdapter(FolioAdapter instance) {
    // The adapter's configuration goes through FolioHandlerInjector, so FolioAdapter must stay
    // assignable to that setter's parameter type. Configuration is set before the helper.
    FolioHandlerInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    FolioAdapterInjector.setReaderHelper(instance, readerHelper());
    return instance;
  }

  private FolioPageView injectFolioPageView(FolioPageView instance) {
    FolioPageViewInjector.setReaderHelper(instance, readerHelper());
    FolioPageViewInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioDoublePageView injectFolioDoublePageView(FolioDoublePageView instance) {
    // Goes through FolioPageViewInjector with the same two fields in the same order as
    // injectFolioPageView, so FolioDoublePageView must stay assignable to those setters.
    FolioPageViewInjector.setReaderHelper(instance, readerHelper());
    FolioPageViewInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioTask injectFolioTask(FolioTask instance) {
    FolioTaskInjector.setIssueRepository(instance, Preconditions.checkNotNull(dependencies.issueRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioReaderView injectFolioReaderView(FolioReaderView instance) {
    // The reader view receives only a new ReaderHelper, separate from the ones built for the
    // adapter and page views.
    FolioReaderViewInjector.setReaderHelper(instance, readerHelper());
    return instance;
  }

  private FolioLoader injectFolioLoader(FolioLoader instance) {
    FolioLoaderInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(AppComponent dependencies) {
      // Rejects null immediately, so the check in build fails only if this method is never called.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public FolioComponent build() {
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new FolioComponentImpl(dependencies);
    }
  }
}
