/*
 * Assigns the folio reader activity's package-private catalog repository and preferences fields,
 * one setter per field; the two setters are independent and null is stored as given.
 */
package com.ralsavia.folioreader;

import android.content.SharedPreferences;

import com.ralsavia.reader.model.CatalogRepository;

public final class PPFolioReaderActivityInjector {
    public static void setLibraryManager(PPFolioReaderActivity target, CatalogRepository value) {
        target.libraryManager = value;
    }

    public static void setFolioPreferences(PPFolioReaderActivity target, SharedPreferences value) {
        target.folioPreferences = value;
    }
}
