package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Told which newsstand tab (issues, archive, bookmarks) is shown.
 */
public interface HomeViewModeListener {
    enum TabType { MAIN_PUBLICATION, ARCHIVE, BOOKMARK }

    void changeViewMode(TabType viewMode);
}
