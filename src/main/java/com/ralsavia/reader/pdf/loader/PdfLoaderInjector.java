/*
 * Assigns the navigator and configuration fields of a PdfLoader, such as the one from
 * PdfLoader.getInstance; each setter stores the value unchanged, null included.
 */
package com.ralsavia.reader.pdf.loader;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.UriNavigator;

public final class PdfLoaderInjector {

    private PdfLoaderInjector() {
    }

    public static void setNavigator(PdfLoader target, UriNavigator value) {
        target.navigator = value;
    }

    public static void setConfiguration(PdfLoader target, AppConfiguration value) {
        target.configuration = value;
    }
}
