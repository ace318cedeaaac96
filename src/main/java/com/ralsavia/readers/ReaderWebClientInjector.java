/*
 * Sets a ReaderWebViewClient's navigator, which its constructor leaves null.
 */
package com.ralsavia.readers;

import com.ralsavia.reader.navigation.UriNavigator;

public final class ReaderWebClientInjector {

    private ReaderWebClientInjector() {
    }

    public static void setNavigator(ReaderWebViewClient instance, UriNavigator navigator) {
        instance.navigator = navigator;
    }
}
