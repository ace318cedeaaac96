/*
 * On the home screen, selects the bookmark tab of the newsstand container; from any other
 * activity, starts the home with the openbookmarks command link.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;

/**
 * Shows the bookmarks tab of the home newsstand.
 */
public class OpenBookmarksCommand extends NavigatorCommand {
    OpenBookmarksCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        // The link is fixed here; the action given to the constructor is not used.
        ArchiveNavigator.showHomeTab(activity, HomeViewModeListener.TabType.BOOKMARK, "ralsavia://openbookmarks");
    }
}
