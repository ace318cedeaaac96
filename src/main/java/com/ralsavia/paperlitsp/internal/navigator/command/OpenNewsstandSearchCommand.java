/*
 * Hands the newsstand search to the injected navigator, first telling it which activity is
 * current.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Opens the newsstand search through the app navigator.
 */
public class OpenNewsstandSearchCommand extends NavigatorCommand {
    ArchiveListener reader;

    OpenNewsstandSearchCommand(FragmentActivity activity, String action) {
        super(activity, action);
        // Fills reader; execute dereferences it, so injection must happen before execute runs.
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        // The reader is given this activity before the search opens, as in the other reader
        // commands.
        reader.prepareReader(activity);
        reader.openSearch(activity);
    }
}
