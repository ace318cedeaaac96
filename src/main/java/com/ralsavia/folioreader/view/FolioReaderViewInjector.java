/*
 * Assigns the given reader helper to a folio reader view's package-private field; null is stored
 * as given.
 */
package com.ralsavia.folioreader.view;

import com.ralsavia.reader.helper.ReaderHelper;

public final class FolioReaderViewInjector {
    public static void setReaderHelper(FolioReaderView target, ReaderHelper value) {
        target.readerHelper = value;
    }
}
