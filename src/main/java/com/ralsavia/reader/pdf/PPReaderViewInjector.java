/*
 * Assigns the non-private navigator and configuration fields of a PPReaderView from outside it;
 * each setter stores the value as given, null included.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.UriNavigator;

public final class PPReaderViewInjector {

    private PPReaderViewInjector() {
    }

    public static void setNavigator(PPReaderView target, UriNavigator value) {
        target.navigator = value;
    }

    public static void setConfiguration(PPReaderView target, AppConfiguration value) {
        target.configuration = value;
    }
}
