/*
 * Keeps a single static ViewBinder and forwards each bind call to it. setViewBinder must be called
 * before any bind method, or the forwarded call throws a NullPointerException; a later call
 * replaces the earlier binder.
 */
package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClient;

public class ViewBinderRegistry {
    private static ViewBinder delegate;

    public static void setViewBinder(ViewBinder callback){
        delegate = callback;
    }

    public static void bindReader(ReaderActivity reader){
        delegate.bindReader(reader);
    }

    public static void bindDownloadFragment(IssueDownloadFragment fragment) { delegate.bindDownloadFragment(fragment); }

    public static void bindComponent(HpubSinglePageWebClient component){
        delegate.bindComponent(component);
    }
}
