package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Told when a second-level page is pushed over the home, or popped.
 */
public interface SecondLevelListener {
    void onSecondLevelShown();

    void onSecondLevelHidden();
}
