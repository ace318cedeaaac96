/*
 * Base for commands that work through the SSO login presenter and act as its view. The constructor
 * injects dependencies, then attaches this command to the SsoLoginPresenter, so the presenter must
 * be injected by then or construction throws. As a view it shows and hides a WaitDialog tagged
 * "waitingDialog" and returns the activity as both activity and context; the size, message and
 * login callbacks do nothing.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.SsoLoginView;

import kotlin.jvm.internal.Intrinsics;

public abstract class SsoLoginCommand extends NavigatorCommand
        implements SsoLoginView {

    public SsoLoginPresenter ssoLoginPresenter;
    public AppConfiguration configuration;
    public ApiClient api;

    /**
     * Guarded getters throw Kotlin's uninitialized-property exception when injection left the
     * field null.
     */
    public final SsoLoginPresenter getSsoLoginPresenter() {
        SsoLoginPresenter presenter = this.ssoLoginPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ssoLoginPresenter");
        }

        return presenter;
    }

    public final AppConfiguration getConfiguration() {
        AppConfiguration appConfiguration = this.configuration;
        if (appConfiguration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configuration");
        }

        return appConfiguration;
    }

    @Override
    public FragmentActivity getActivity() {
        return this.activity;
    }

    @Override
    public void showWaitDialog() {
        // With no activity there is no fragment manager, so no dialog is shown.
        if (this.activity != null) {
            WaitDialog waitingDialog = new WaitDialog();
            FragmentActivity activity = this.activity;
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            waitingDialog.show(activity.getSupportFragmentManager(), "waitingDialog");
        }

    }

    @Override
    public void hideWaitDialog() {
        if (this.activity != null) {
            FragmentActivity activity = this.activity;
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            FragmentManager fm = activity.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fm, "activity.supportFragmentManager");
            // The lookup uses the tag showWaitDialog registers, so it finds the dialog that method
            // showed.
            Fragment fragment = fm.findFragmentByTag("waitingDialog");
            // A missing or detached fragment is left alone, so hiding when no dialog is shown does
            // nothing.
            if (fragment != null && !fragment.isDetached()) {
                ((WaitDialog) fragment).dismiss();
            }
        }

    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onLoginComplete() {
    }

    @Override
    public void onLoginCancelled() {
    }

    public SsoLoginCommand(FragmentActivity activity, String uri) {
        super(activity, uri);

        DependencyInjector.inject(this);
        SsoLoginPresenter presenter = this.ssoLoginPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ssoLoginPresenter");
        }

        // Attaching here registers every subclass as the presenter's view before its own
        // constructor body runs.
        presenter.attachView(this);
    }
}
