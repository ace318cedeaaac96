package com.ralsavia.folioreader.loader;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Loads folio content; reports to the app's analytics.
 */
public class FolioLoader {
    ReaderHelper analytics;
}
