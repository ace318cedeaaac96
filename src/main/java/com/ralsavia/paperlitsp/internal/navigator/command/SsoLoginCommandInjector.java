/*
 * Static setters for SsoLoginCommand's presenter, configuration and API fields. The presenter must
 * be set once inject returns, because the constructor attaches it next and throws if it is null.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;

public final class SsoLoginCommandInjector {
    public static void injectPresenter(SsoLoginCommand command, SsoLoginPresenter presenter) {
        command.ssoLoginPresenter = presenter;
    }

    public static void injectConfiguration(SsoLoginCommand command, AppConfiguration configuration) {
        command.configuration = configuration;
    }

    public static void injectApi(SsoLoginCommand command, ApiClient api) {
        command.api = api;
    }
}
