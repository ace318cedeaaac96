/*
 * Fills fields of the shared reader classes from an AppComponent: the reader host, the fragments,
 * the UI controller, the web client and the bookmark helper. Each public inject method calls a
 * private helper. The helper reads values from dependencies at call time, checks each one for null
 * with Preconditions.checkNotNull, and writes them through injector setters. Builder needs an
 * AppComponent before build.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.BaseSelectionFragmentInjector;
import com.ralsavia.readers.DownloadPanelFragment;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.ReaderHostInjector;
import com.ralsavia.readers.ReaderWebViewClient;
import com.ralsavia.readers.ReaderWebClientInjector;
import com.ralsavia.readers.bookmark.BookmarkHelper;
import com.ralsavia.readers.bookmark.BookmarkHelperInjector;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.bookmark.BookmarksFragmentInjector;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.search.SearchFragmentInjector;
import com.ralsavia.readers.ui.ReaderUiController;
import com.ralsavia.readers.ui.ReaderUiControllerInjector;

import dagger.internal.Preconditions;

public final class ReaderComponentImpl implements ReaderComponent {
  private final AppComponent dependencies;

  /**
   * Only the AppComponent is kept. The component stores no injected value, so every inject call
   * fetches its values again.
   */
  private ReaderComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each public method discards the instance its private helper returns; callers rely on the
   * target being changed in place.
   */
  @Override
  public void injectReaderHost(ReaderHost target) {
    injectHost(target);
  }

  @Override
  public void injectDownloadPanel(DownloadPanelFragment target) {
  }

  @Override
  public void injectBookmarks(BookmarksFragment target) {
    injectBookmarksFragment(target);
  }

  @Override
  public void injectController(ReaderUiController target) {
    injectUiController(target);
  }

  @Override
  public void injectSelection(BaseSelectionFragment target) {
    injectSelectionFragment(target);
  }

  @Override
  public void injectWebClient(ReaderWebViewClient target) {
    injectReaderWebClient(target);
  }

  @Override
  public void injectSearch(SearchFragment target) {
    injectSearchFragment(target);
  }

  @Override
  public void injectHelper(BookmarkHelper target) {
    injectBookmarkHelper(target);
  }

  /**
   * Sets the six ReaderHost fields in a fixed order. The folio and PDF components repeat the same
   * six calls for their activities.
   */
  private ReaderHost injectHost(ReaderHost instance) {
    ReaderHostInjector.setCatalogRepository(instance, Preconditions.checkNotNull(dependencies.catalogRepository(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setActionHandler(instance, Preconditions.checkNotNull(dependencies.actionHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setBookmarkStore(instance, Preconditions.checkNotNull(dependencies.bookmarkStore(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setUserManager(instance, Preconditions.checkNotNull(dependencies.userManager(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Analytics is set before settings. A null from either getter throws and leaves the fragment
   * partly filled.
   */
  private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
    BookmarksFragmentInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    BookmarksFragmentInjector.setSettings(instance, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The UI controller is given only tableOfContents(), after it is checked for null.
   */
  private ReaderUiController injectUiController(ReaderUiController instance) {
    ReaderUiControllerInjector.setTableOfContents(instance, Preconditions.checkNotNull(dependencies.tableOfContents(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BaseSelectionFragment injectSelectionFragment(BaseSelectionFragment instance) {
    BaseSelectionFragmentInjector.setCatalogRepository(instance, Preconditions.checkNotNull(dependencies.catalogRepository(), "Cannot return null from a non-@Nullable component method"));
    BaseSelectionFragmentInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ReaderWebViewClient injectReaderWebClient(ReaderWebViewClient instance) {
    // Sets the navigator through ReaderWebClientInjector, the same setter HpubComponentImpl uses
    // for its single-page client.
    ReaderWebClientInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragmentInjector.setSearchService(instance, Preconditions.checkNotNull(dependencies.searchService(), "Cannot return null from a non-@Nullable component method"));
    SearchFragmentInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BookmarkHelper injectBookmarkHelper(BookmarkHelper instance) {
    // Four fields are set in this order: bookmark store, configuration, analytics, settings. Each
    // getter is called anew, so the helper and BookmarksFragment get whatever analytics() and
    // settings() return at each call.
    BookmarkHelperInjector.setBookmarkStore(instance, Preconditions.checkNotNull(dependencies.bookmarkStore(), "Cannot return null from a non-@Nullable component method"));
    BookmarkHelperInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    BookmarkHelperInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    BookmarkHelperInjector.setSettings(instance, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public ReaderComponent build() {
      // Throws if dependencies was never given; otherwise each build creates a new component over
      // the same AppComponent.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new ReaderComponentImpl(dependencies);
    }
  }
}
