package com.ralsavia.reader.navigation;

import androidx.fragment.app.FragmentActivity;

/**
 * Runs the app command of a "ralsavia://" URI.
 */
public interface UriNavigator {
    /**
     * Returns false when the URI is not a valid command.
     */
    boolean handleUri(FragmentActivity activity, String uri);

    default void openLink(FragmentActivity activity, String uri) {
        handleUri(activity, uri);
    }
}
