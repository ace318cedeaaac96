package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

/**
 * Brings the home newsstand to the front: its main tab on the home screen, else the home screen.
 * It never goes through NativeHomeView.openNewsstand, whose fallback this command is.
 */
public class OpenNewsstandCommand extends NavigatorCommand {
    OpenNewsstandCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        if (activity instanceof PPNativeHomeActivity) {
            ArchiveNavigator.showHomeTab(activity, HomeViewModeListener.TabType.MAIN_PUBLICATION, null);
        } else {
            ArchiveNavigator.openInHome(activity, null);
        }
    }
}
