/*
 * Lays the thumbnails out in a three-column grid; newInstance stores the start_shown flag through
 * withState.
 */
package com.ralsavia.readers.thumbnails;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The thumbnails in a grid of three columns filling the panel (phones).
 */
public class ThumbnailsFragmentGrid extends ThumbnailsFragment {

    public static ThumbnailsFragmentGrid newInstance(boolean startShown) {
        return withState(new ThumbnailsFragmentGrid(), startShown);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected int thumbnailWidth() {
        // A third of the screen width less 16 pixels: on a 1080-pixel-wide screen, 1080 / 3 - 16 =
        // 344.
        return getResources().getDisplayMetrics().widthPixels / 3 - 16;
    }
}
