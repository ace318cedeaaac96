package com.ralsavia.paperlitsp.internal;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.UriNavigator;

/**
 * Handles the home screen's launch and new intents: their links go to the deep link handler.
 */
public class IntentHandler {
    private final DeepLinkHandler deepLinks;

    public IntentHandler(UriNavigator navigator) {
        deepLinks = DeepLinkHandlerFactory.create(() -> navigator).get();
    }

    public void handle(FragmentActivity activity, Intent intent) {
        if (intent != null) {
            deepLinks.handleIntent(activity, intent);
        }
    }
}
