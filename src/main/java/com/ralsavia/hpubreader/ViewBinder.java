/*
 * Callbacks through which a reader activity, a download fragment and a single-page web client each
 * hand themselves to a binder, reached through ViewBinderRegistry.
 */
package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClient;

public interface ViewBinder {

    void bindReader(ReaderActivity readerActivity);

    void bindDownloadFragment(IssueDownloadFragment fragment);

    void bindComponent(HpubSinglePageWebClient hpubSinglePageWebClient);
}
