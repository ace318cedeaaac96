/*
 * Lists the home tabs with their title string resources; HomeFragmentFactory orders positions by
 * this declaration order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.content.Context;

import com.ralsavia.paperlitsp.R;

/**
 * The home's tabs, in tab order.
 */
public enum HomeTabKey {
    NEWSSTAND(R.string.sp_tab_newsstand),
    HOME_FEED(R.string.sp_tab_feed);

    private final int titleResId;

    HomeTabKey(int titleResId) {
        this.titleResId = titleResId;
    }

    /** -1 means no title. */
    public int getTitleResId(Context context) {
        // The context is not used; each constant returns the resource id fixed at its declaration.
        return titleResId;
    }
}
