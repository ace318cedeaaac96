/*
 * On the home screen, selects the archive tab of the newsstand container; from any other activity,
 * starts the home with the openarchive command link, which does the same there.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;

/**
 * Shows the archive tab of the home newsstand.
 */
public class OpenArchiveCommand extends NavigatorCommand {
    OpenArchiveCommand(FragmentActivity activity) {
        // No command link is kept, so the action is null.
        super(activity, null);
    }

    @Override
    public void execute() {
        ArchiveNavigator.showHomeTab(activity, HomeViewModeListener.TabType.ARCHIVE, "ralsavia://openarchive");
    }
}
