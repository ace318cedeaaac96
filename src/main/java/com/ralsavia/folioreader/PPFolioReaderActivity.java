package com.ralsavia.folioreader;

import android.content.SharedPreferences;

import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.readers.ReaderHost;

/**
 * The folio reader screen. Nothing in the app opens it yet, so it builds no reader controller.
 */
public class PPFolioReaderActivity extends ReaderHost {
    CatalogRepository libraryManager;
    SharedPreferences folioPreferences;

    @Override
    public ReaderController getReaderController() {
        return null;
    }
}
