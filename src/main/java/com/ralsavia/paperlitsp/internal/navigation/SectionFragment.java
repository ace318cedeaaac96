package com.ralsavia.paperlitsp.internal.navigation;

/**
 * Marks the fragment shown as a home section (feed, web content, bookmarks, settings, archive).
 */
public interface SectionFragment {
}
