package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;

/**
 * Maps the configured screens to their resources: the titles of the newsstand tabs and of the
 * SSO entry, each tab's own id, and the category of a home tab.
 */
public class ConfigurationMapper {
    public static final int CATEGORY_NONE = -1;
    public static final int CATEGORY_NEWSSTAND = 0;
    public static final int CATEGORY_FEED = 1;

    /** The SSO menu entry's title while signed out. */
    public int resolveTitle(FragmentActivity activity) {
        return R.string.sp_sso_login;
    }

    public int archiveTitleRes(Context context) {
        return R.string.sp_tab_archive;
    }

    public int bookmarksTitleRes(Context context) {
        return R.string.sp_tab_bookmarks;
    }

    /** The main publication tab's title. */
    public int getTabTitleResId(Context context) {
        return R.string.sp_tab_issues;
    }

    /**
     * The tab's own id (its pager item id and fragment tag) for its title.
     */
    public int resolveTabResource(int titleRes) {
        if (titleRes == R.string.sp_tab_archive) {
            return R.id.tab_archive;
        } else if (titleRes == R.string.sp_tab_bookmarks) {
            return R.id.tab_bookmarks;
        }
        return R.id.tab_issues;
    }

    public int toTabResourceId(int titleRes) {
        return resolveTabResource(titleRes);
    }

    /**
     * The category of a home tab for its title; -1 (no title) has none.
     */
    public int map(int titleRes) {
        if (titleRes == R.string.sp_tab_feed) {
            return CATEGORY_FEED;
        }
        return titleRes == -1 ? CATEGORY_NONE : CATEGORY_NEWSSTAND;
    }
}
