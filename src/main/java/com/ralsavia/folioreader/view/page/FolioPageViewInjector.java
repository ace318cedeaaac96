/*
 * Assigns a folio page view's package-private reader helper and configuration, one setter per
 * field; these also reach FolioDoublePageView, which inherits both fields.
 */
package com.ralsavia.folioreader.view.page;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.helper.ReaderHelper;

public final class FolioPageViewInjector {
    public static void setReaderHelper(FolioPageView target, ReaderHelper value) {
        target.readerHelper = value;
    }

    public static void setConfiguration(FolioPageView target, AppConfiguration value) {
        target.configuration = value;
    }
}
