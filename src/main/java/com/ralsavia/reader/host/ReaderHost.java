package com.ralsavia.reader.host;

/**
 * The reader activities' views, as the app module provides them to the folio reader.
 */
public interface ReaderHost {
}
