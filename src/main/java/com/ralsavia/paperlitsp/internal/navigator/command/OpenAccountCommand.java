package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.navigation.ArchiveListener;

public class OpenAccountCommand extends NavigatorCommand {

    /**
     * The injector runs in the constructor, so reader is set before execute can be called.
     */
    OpenAccountCommand(FragmentActivity activity, String action) {
        super(activity, action);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        // Opening the account is left entirely to the injected reader.
        reader.openAccount(activity);
    }

    ArchiveListener reader;
}
