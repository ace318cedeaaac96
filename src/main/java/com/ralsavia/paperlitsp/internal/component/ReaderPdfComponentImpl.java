/*
 * Fills fields of the PDF reader's activity, loader, reader view, article annotations activity and
 * article fragment from an AppComponent. The private helpers sit above the public inject methods
 * that call them. Each helper reads every value from dependencies at call time, rejects null with
 * Preconditions.checkNotNull, and writes it through injector setters. The activity first gets the
 * six ReaderHost fields, then its own three.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivityInjector;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PPReaderViewInjector;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsInjector;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragmentInjector;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.pdf.loader.PdfLoaderInjector;
import com.ralsavia.readers.ReaderHostInjector;

import dagger.internal.Preconditions;

public final class ReaderPdfComponentImpl implements ReaderPdfComponent {
  private final AppComponent dependencies;

  private ReaderPdfComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  /**
   * The private constructor leaves builder() as the only entry point.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The ReaderHost fields come first through ReaderHostInjector, so PPPdfReaderActivity must stay
   * assignable to those setters. The issue repository, annotation repository and PDF preferences
   * follow. A null from any getter throws and leaves the fields set before it in place.
   */
  private PPPdfReaderActivity injectPdfActivity(PPPdfReaderActivity instance) {
    ReaderHostInjector.setCatalogRepository(instance, Preconditions.checkNotNull(dependencies.catalogRepository(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setActionHandler(instance, Preconditions.checkNotNull(dependencies.actionHandler(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setBookmarkStore(instance, Preconditions.checkNotNull(dependencies.bookmarkStore(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setUserManager(instance, Preconditions.checkNotNull(dependencies.userManager(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    ReaderHostInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    PPPdfReaderActivityInjector.setIssueRepository(instance, Preconditions.checkNotNull(dependencies.issueRepository(), "Cannot return null from a non-@Nullable component method"));
    PPPdfReaderActivityInjector.setAnnotationRepository(instance, Preconditions.checkNotNull(dependencies.annotationRepository(), "Cannot return null from a non-@Nullable component method"));
    PPPdfReaderActivityInjector.setPdfPreferences(instance, Preconditions.checkNotNull(dependencies.pdfPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The loader and the reader view each receive navigator and then configuration, each from a
   * separate call to AppComponent.
   */
  private PdfLoader injectPdfLoader(PdfLoader instance) {
    PdfLoaderInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    PdfLoaderInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PPReaderView injectPdfView(PPReaderView instance) {
    PPReaderViewInjector.setNavigator(instance, Preconditions.checkNotNull(dependencies.navigator(), "Cannot return null from a non-@Nullable component method"));
    PPReaderViewInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Three fields are set in the order analytics, configuration, settings. A null from settings()
   * throws after the first two have been written.
   */
  private ArticleAnnotationsActivity injectArticleActivity(ArticleAnnotationsActivity instance) {
    ArticleAnnotationsInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsInjector.setConfiguration(instance, Preconditions.checkNotNull(dependencies.configuration(), "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsInjector.setSettings(instance, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ArticleFragment injectArticleFragment(ArticleFragment instance) {
    // ArticleFragment receives only analytics.
    ArticleFragmentInjector.setAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each override discards the filled instance returned by its helper.
   */
  @Override
  public void injectActivity(PPPdfReaderActivity target) {
    injectPdfActivity(target);
  }

  @Override
  public void injectLoader(PdfLoader target) {
    injectPdfLoader(target);
  }

  @Override
  public void injectReaderView(PPReaderView target) {
    injectPdfView(target);
  }

  @Override
  public void injectAnnotationsActivity(ArticleAnnotationsActivity target) {
    injectArticleActivity(target);
  }

  @Override
  public void injectFragment(ArticleFragment target) {
    injectArticleFragment(target);
  }

  public static final class Builder {
    private AppComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(AppComponent dependencies) {
      // A null argument fails here, at the setter, rather than later at build.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public ReaderPdfComponent build() {
      // Throws if dependencies was never called; otherwise returns a new component that keeps only
      // this AppComponent.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new ReaderPdfComponentImpl(dependencies);
    }
  }
}
