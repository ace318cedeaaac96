/*
 * Fills fields of the HPUB reader's activity, download fragment and single-page web client from an
 * AppComponent. Each public inject method hands off to a private helper. The helper reads every
 * value from dependencies at call time, rejects null via Preconditions.checkNotNull, and writes it
 * through injector setters. Builder must receive an AppComponent before build.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragmentInjector;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.common.view.reader.ReaderFieldInjector;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClient;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClientInjector;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.readers.ReaderWebClientInjector;

import dagger.internal.Preconditions;

public final class HpubComponentImpl implements HpubComponent {
  private final AppComponent dependencies;

  private HpubComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Makes a new ReaderHelper on each call, so the activity and the download fragment never share
   * one.
   */
  private ReaderHelper readerHelper() {
    return new ReaderHelper(Preconditions.checkNotNull(dependencies.readerDataSource(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void injectActivity(ReaderActivity target) {
    injectReaderActivity(target);
  }

  @Override
  public void injectFragment(IssueDownloadFragment target) {
    injectDownloadFragment(target);
  }

  @Override
  public void injectSinglePageWebClient(HpubSinglePageWebClient target) {
    injectWebClient(target);
  }

  /**
   * Nine fields are set, all through ReaderFieldInjector, in the order written. If any getter
   * returns null, the chain stops partway and the fields set before it stay written.
   */
  private ReaderActivity injectReaderActivity(ReaderActivity instance) {
    ReaderFieldInjector.setArchiveNavigator(instance, Preconditions.checkNotNull(dependencies.archiveNavigator(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueRepository(instance, Preconditions.checkNotNull(dependencies.issueRepository(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setActionHandler(instance, Preconditions.checkNotNull(dependencies.actionHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setIssueDownloadListener(instance, Preconditions.checkNotNull(dependencies.issueDownloadListener(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setBookmarkStore(instance, Preconditions.checkNotNull(dependencies.bookmarkStore(), "Cannot return null from a non-@Nullable component method"));
    // The activity and the download fragment both take executor(), each from its own call.
    ReaderFieldInjector.setExecutor(instance, Preconditions.checkNotNull(dependencies.executor(), "Cannot return null from a non-@Nullable component method"));
    ReaderFieldInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    // The issue is a new IssueLoader built here rather than taken from AppComponent, so each
    // injected activity starts with its own.
    ReaderFieldInjector.setIssue(instance, new IssueLoader());
    ReaderFieldInjector.setReaderHelper(instance, readerHelper());
    return instance;
  }

  private IssueDownloadFragment injectDownloadFragment(IssueDownloadFragment instance) {
    IssueDownloadFragmentInjector.setTaskExecutor(instance, Preconditions.checkNotNull(dependencies.executor(), "Cannot return null from a non-@Nullable component method"));
    IssueDownloadFragmentInjector.setReaderHelper(instance, readerHelper());
    return instance;
  }

  private HpubSinglePageWebClient injectWebClient(HpubSinglePageWebClient instance) {
    // The navigator goes through ReaderWebClientInjector, so HpubSinglePageWebClient must remain a
    // ReaderWebClient. It is set before the client's analytics.
    ReaderWebClientInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    HpubSinglePageWebClientInjector.setTracker(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(AppComponent dependencies) {
      // Null is rejected here, so build fails only when dependencies was never called.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * Each call returns a new component; components built from the same AppComponent share nothing
     * else.
     */
    public HpubComponent build() {
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new HpubComponentImpl(dependencies);
    }
  }
}
