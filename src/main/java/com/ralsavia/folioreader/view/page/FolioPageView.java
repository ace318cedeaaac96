/*
 * A view for one folio page; its reader helper and configuration are set by FolioPageViewInjector
 * after construction and stay null until then.
 */
package com.ralsavia.folioreader.view.page;

import android.content.Context;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.helper.ReaderHelper;

/**
 * One folio page.
 */
public class FolioPageView extends View {
    ReaderHelper readerHelper;
    AppConfiguration configuration;

    public FolioPageView(Context context) {
        super(context);
    }
}
