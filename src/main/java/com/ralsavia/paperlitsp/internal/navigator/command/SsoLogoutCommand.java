/*
 * Logs out through the inherited SSO presenter; it passes no URI because execute reads no path.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

public final class SsoLogoutCommand extends SsoLoginCommand {
    @Override
    public void execute() {
        this.getSsoLoginPresenter().logout();
    }

    public SsoLogoutCommand(FragmentActivity activity) {
        super(activity, null);
    }
}
