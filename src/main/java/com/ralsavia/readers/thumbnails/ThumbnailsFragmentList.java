/*
 * Lays the thumbnails out in one horizontal, left-to-right strip; newInstance stores the
 * start_shown flag through withState.
 */
package com.ralsavia.readers.thumbnails;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The thumbnails in one horizontal strip (tablets, and the folio reader).
 */
public class ThumbnailsFragmentList extends ThumbnailsFragment {

    public static ThumbnailsFragmentList newInstance(boolean startShown) {
        return withState(new ThumbnailsFragmentList(), startShown);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected int thumbnailWidth() {
        // 120 density-independent pixels converted to pixels and rounded: at density 2.0 a
        // thumbnail is 240 pixels wide.
        return Math.round(120 * getResources().getDisplayMetrics().density);
    }
}
