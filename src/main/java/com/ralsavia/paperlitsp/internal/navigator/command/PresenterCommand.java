package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.residemenu.RestorePurchasesPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Restores the purchases through the home screen's billing service; elsewhere only the timeout
 * ends the restore.
 */
public class PresenterCommand extends NavigatorCommand {
    ArchiveListener reader;
    RestorePurchasesPresenter presenter;

    PresenterCommand(FragmentActivity activity) {
        super(activity, null);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        reader.prepareReader(activity);
        presenter.restore(activity, null, activity instanceof PPNativeHomeActivity
                ? ((PPNativeHomeActivity) activity).getBillingService() : null, "restore");
    }
}
