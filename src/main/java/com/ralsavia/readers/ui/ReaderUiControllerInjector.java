package com.ralsavia.readers.ui;

import com.ralsavia.readers.toc.TableOfContentsView;

public final class ReaderUiControllerInjector {

    private ReaderUiControllerInjector() {
    }

    /**
     * The table of contents the app provides (AppComponent.tableOfContents()).
     */
    public static void setTableOfContents(ReaderUiController target, TableOfContentsView value) {
        target.tocFragment = value;
    }
}
