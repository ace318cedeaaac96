/*
 * Ends a loading or reader state in a way that depends on the kind of activity running the
 * command. A ReaderHost has its controller closed, a ReaderActivity dismisses its loading, and a
 * PPNativeHomeActivity hides loading only while no visible feed-details fragment exists; any other
 * activity gets no action.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.readers.ReaderHost;

public class BackNavigationCommand extends NavigatorCommand {
    BackNavigationCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
    }

    @Override
    public void execute() {
        navigateBack();
    }

    /**
     * The checks run in this order, so an activity that is both a ReaderHost and a ReaderActivity
     * is handled only as a ReaderHost.
     */
    private void navigateBack() {
        if (activity instanceof ReaderHost) {
            closeReader();
        } else if (activity instanceof ReaderActivity) {
            closeHpubView();
        } else if (activity instanceof PPNativeHomeActivity && !isFeedDetailsVisible()) {
            returnHome();
        }
    }

    private void closeReader() {
        ReaderController controller = ((ReaderHost) activity).getController();
        // A host with no controller is left as it is.
        if (controller != null) {
            controller.close();
        }
    }

    private void closeHpubView() {
        ((ReaderActivity) activity).dismissLoading();
    }

    private void returnHome() {
        ((HomeActivityListener) activity).hideLoading();
        ((PPNativeHomeActivity) activity).hideLoadingAndUnregister();
    }

    private boolean isFeedDetailsVisible() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FeedDetailsFragment.Fragment");
        return fragment != null && fragment.isVisible();
    }
}
