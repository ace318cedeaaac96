package com.ralsavia.paperlitsp.presentation.presenter.selection;

import com.ralsavia.paperlitsp.presentation.presenter.SelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

/**
 * The app-wide link to the home screen and its selection bar; a channel asked for while the bar
 * is not up yet waits in the home as its pending channel.
 */
public class SelectionGateway {
    private PPNativeHomeActivity home;
    private SelectionPresenter presenter;

    public void attachHome(PPNativeHomeActivity home) {
        this.home = home;
    }

    /** Null detaches the presenter. */
    public void attachSelectionPresenter(SelectionPresenter presenter) {
        this.presenter = presenter;
    }

    public void selectChannel(int channelId) {
        if (presenter != null) {
            presenter.selectChannel(channelId);
        } else if (home != null) {
            home.showHeaderFeed(channelId);
        }
    }
}
