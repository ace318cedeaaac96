/*
 * Navigation command whose execute always throws an unchecked CrashException up to its caller; the
 * action text is never read.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

public final class CrashCommand extends NavigatorCommand {


    public CrashCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        throw new CrashException("Crash command launched!");
    }

}
