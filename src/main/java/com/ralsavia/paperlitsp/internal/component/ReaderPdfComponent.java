package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;

/**
 * Field injection for the PDF reader classes; reader.pdf.PdfInjector routes to it.
 */
public interface ReaderPdfComponent {

    void injectAnnotationsActivity(ArticleAnnotationsActivity target);

    void injectFragment(ArticleFragment target);
}
