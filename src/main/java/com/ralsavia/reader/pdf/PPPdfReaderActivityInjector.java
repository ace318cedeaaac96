/*
 * Sets the activity's package-private repository, highlight store and preferences fields from
 * outside the activity, one static setter each.
 */
package com.ralsavia.reader.pdf;

import android.content.SharedPreferences;

import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.reader.ReaderModel;

public final class PPPdfReaderActivityInjector {

    private PPPdfReaderActivityInjector() {
    }

    public static void setIssueRepository(PPPdfReaderActivity target, ReaderModel value) {
        target.issueRepository = value;
    }

    public static void setAnnotationRepository(PPPdfReaderActivity target, HighlightStore value) {
        target.annotationRepository = value;
    }

    public static void setPdfPreferences(PPPdfReaderActivity target, SharedPreferences value) {
        target.pdfPreferences = value;
    }
}
