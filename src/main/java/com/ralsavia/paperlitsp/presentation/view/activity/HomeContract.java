package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * The home's side-menu swipe strip, turned off while a second level is shown.
 */
public interface HomeContract {
    void disableSwipeArea();

    void enableSwipeArea();
}
