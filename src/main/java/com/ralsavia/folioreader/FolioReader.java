package com.ralsavia.folioreader;

/**
 * The paged folio reader the app provides (AppModule.provideFolioReader).
 */
public interface FolioReader {
}
