package com.ralsavia.reader.pdf;

import com.ralsavia.paperlitsp.internal.component.ReaderPdfComponent;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.loader.PdfLoader;

/**
 * Static holder for the ReaderPdfComponent. setComponent must run at app start, before any inject
 * call, otherwise component is null and the call throws.
 */
public class PdfInjector {
    private static ReaderPdfComponent component;

    public static void setComponent(ReaderPdfComponent readerPdfComponent) {
        component = readerPdfComponent;
        component.injectLoader(PdfLoader.getInstance());
    }

    public static void inject(PPPdfReaderActivity activity) {
        component.injectActivity(activity);
    }

    public static void inject(PPReaderView view) {
        component.injectReaderView(view);
    }

    public static void inject(ArticleAnnotationsActivity activity) {
        component.injectAnnotationsActivity(activity);
    }

    public static void inject(ArticleFragment fragment) {
        component.injectFragment(fragment);
    }
}
