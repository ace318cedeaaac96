package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitsp.presentation.view.SsoLoginView;

import java.util.Map;

/**
 * Signs the user in and out through the server's SSO calls, with the wait dialog up meanwhile.
 * Login takes the command's "username" and "password" fields; a refusal comes back as a message.
 */
public class SsoLoginPresenter {
    private final ApiClient api;
    private SsoLoginView view;

    public SsoLoginPresenter(ApiClient api) {
        this.api = api;
    }

    public void attachView(SsoLoginView view) {
        this.view = view;
    }

    public void login(Map<String, String> fields) {
        view.showWaitDialog();
        BackgroundTask.run(() -> {
            api.ssoLogin(fields.get("username"), fields.get("password"));
            return true;
        }, done -> {
            view.hideWaitDialog();
            view.onLoginComplete();
        }, error -> {
            view.hideWaitDialog();
            view.onMessage(error.getMessage());
        });
    }

    public void logout() {
        view.showWaitDialog();
        BackgroundTask.run(() -> {
            api.ssoLogout();
            return true;
        }, done -> view.hideWaitDialog(), error -> view.hideWaitDialog());
    }
}
