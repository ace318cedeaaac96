package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Prepares the reader for the activity, then opens the settings. The order of the two calls is kept.
 */
public class OpenSettingsCommand extends NavigatorCommand {
    OpenSettingsCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
        // Sets reader. execute() needs it, or it throws a NullPointerException.
        DependencyInjector.inject(this);
    }

    ArchiveListener reader;

    @Override
    public void execute() {
        reader.prepareReader(activity);
        reader.openSettings(activity);
    }
}
