package com.ralsavia.folioreader;

/**
 * The app's folio reader.
 */
public class FolioReaderImpl implements FolioReader {
}
