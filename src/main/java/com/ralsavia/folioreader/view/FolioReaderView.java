/*
 * A frame layout for the folio reader whose reader helper is filled in afterwards by
 * FolioReaderViewInjector.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralsavia.reader.helper.ReaderHelper;

/**
 * The folio reader's paging view.
 */
public class FolioReaderView extends FrameLayout {
    ReaderHelper readerHelper;

    public FolioReaderView(Context context) {
        super(context);
    }
}
