package com.ralsavia.readers.toc;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.readers.ReaderHost;

/**
 * The table of contents panel of a reader.
 */
public interface TableOfContentsView {

    boolean isAdded();

    /**
     * @param open whether to open the panel on the issue's contents
     */
    void setIssue(boolean open, IssueModel issue);

    /** Ties the panel to the reader, closed, while other panels are used. */
    void attach(ReaderHost host);

    /** Unties the panel from the reader, closing it. */
    void detach(ReaderHost host);

    boolean isOpen();

    void release();
}
