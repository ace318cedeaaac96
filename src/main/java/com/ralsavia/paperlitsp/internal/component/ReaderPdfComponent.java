/*
 * Declares the field-injection methods for the PDF reader's activity, loader and view, and for the
 * article annotation screen and its fragment.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.loader.PdfLoader;

/**
 * Field injection for the PDF reader classes; reader.pdf.PdfInjector routes to it.
 */
public interface ReaderPdfComponent {

    void injectActivity(PPPdfReaderActivity target);

    void injectLoader(PdfLoader target);

    void injectReaderView(PPReaderView target);

    void injectAnnotationsActivity(ArticleAnnotationsActivity target);

    void injectFragment(ArticleFragment target);
}
