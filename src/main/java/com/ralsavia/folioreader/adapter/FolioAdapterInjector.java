/*
 * Assigns the given reader helper to a folio adapter's package-private field; null is stored as
 * given.
 */
package com.ralsavia.folioreader.adapter;

import com.ralsavia.reader.helper.ReaderHelper;

public final class FolioAdapterInjector {
    public static void setReaderHelper(FolioAdapter target, ReaderHelper value) {
        target.readerHelper = value;
    }
}
