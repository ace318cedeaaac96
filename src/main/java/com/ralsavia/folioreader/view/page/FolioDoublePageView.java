/*
 * A folio page view for a two-page spread; it inherits the page's injected fields.
 */
package com.ralsavia.folioreader.view.page;

import android.content.Context;

/**
 * A two-page folio spread.
 */
public class FolioDoublePageView extends FolioPageView {
    public FolioDoublePageView(Context context) {
        super(context);
    }
}
