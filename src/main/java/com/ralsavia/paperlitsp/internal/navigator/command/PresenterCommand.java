package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.residemenu.RestorePurchasesPresenter;
import com.ralsavia.paperlitsp.presentation.view.ResideMenuView;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Restores the purchases through the home screen's billing service, with its wait dialog;
 * elsewhere only the timeout ends the restore.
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
        ResideMenuView view = activity instanceof ResideMenuView ? (ResideMenuView) activity : null;
        presenter.restore(activity, view, view != null ? view.getBillingService() : null, "restore");
    }
}
