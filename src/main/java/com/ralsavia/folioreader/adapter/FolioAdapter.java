package com.ralsavia.folioreader.adapter;

import com.ralsavia.folioreader.FolioHandler;
import com.ralsavia.reader.helper.ReaderHelper;

/**
 * Supplies the folio reader's pages; keeps the reading position through the reader helper.
 */
public class FolioAdapter extends FolioHandler {
    ReaderHelper readerHelper;
}
