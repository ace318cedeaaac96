/*
 * Declares the field-injection methods for the folio reader's activity, loader, adapter, views and
 * helpers. Each method takes an object that already exists and whose dependencies are to be filled
 * from this graph.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.folioreader.FolioHandler;
import com.ralsavia.folioreader.FolioTask;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.adapter.FolioAdapter;
import com.ralsavia.folioreader.loader.FolioLoader;
import com.ralsavia.folioreader.view.FolioReaderView;
import com.ralsavia.folioreader.view.page.FolioDoublePageView;
import com.ralsavia.folioreader.view.page.FolioPageView;

/**
 * Field injection for the folio reader classes.
 */
public interface FolioComponent {
    void injectActivity(PPFolioReaderActivity target);

    void injectHandler(FolioHandler target);

    void injectAdapter(FolioAdapter target);

    /**
     * Single and double page views have their own methods because they are separate types.
     */
    void injectPageView(FolioPageView target);

    void injectDoublePageView(FolioDoublePageView target);

    void injectTask(FolioTask target);

    void injectReaderView(FolioReaderView target);

    void injectLoader(FolioLoader target);
}
