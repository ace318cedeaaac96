/*
 * Declares the field-injection methods for the hpub reader's activity, download fragment and
 * single-page web client.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClient;

/**
 * Field injection for the hpub reader classes.
 */
public interface HpubComponent {
    void injectActivity(ReaderActivity target);

    void injectFragment(IssueDownloadFragment target);

    void injectSinglePageWebClient(HpubSinglePageWebClient target);
}
