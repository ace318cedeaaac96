/*
 * Parses the URI with UriCommandParser, builds and runs the command its authority names, and
 * returns true, or prints the stack trace and returns false on a URISyntaxException.
 */
package com.ralsavia.paperlitsp.internal.navigator;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.UriNavigator;

import java.net.URISyntaxException;

public class UriNavigationHandler implements UriNavigator {
    @Override
    public boolean handleUri(FragmentActivity activity, String uri) {
        try {
            UriCommandParser.create(activity, uri)
                    .createCommand()
                    .execute();
            return true;
        } catch (URISyntaxException error) {
            error.printStackTrace();
        }
        return false;
    }
}
