/*
 * Forwards each scroll change of the web view to one listener. The platform's own scroll handling
 * runs first, and while no listener is set the changes go unreported.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.util.ScrollChangeListener;

/**
 * A WebView that reports its scrolling.
 */
public class PPWebView extends WebView {

    private ScrollChangeListener scrollListener;

    public PPWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes this view along so one listener can tell which web view scrolled; l and t are
            // the new scroll offsets, oldl and oldt the previous ones.
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
