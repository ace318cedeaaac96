package com.ralsavia.paperlitsp.services;

import com.ralsavia.reader.host.ReaderHost;

/**
 * The reader activities' views as the app module hands them to the folio reader.
 */
public class ReaderActivityViews implements ReaderHost {
}
