/*
 * A RecyclerView whose three constructors chain into the three-argument one. The snap helper is
 * therefore attached exactly once, however the view is created.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that snaps to one item per page (the cover flow).
 */
public class RecyclerViewPager extends RecyclerView {
    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The snap helper settles every scroll or fling on the item nearest the centre, so a
        // single page rests in view at a time.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
