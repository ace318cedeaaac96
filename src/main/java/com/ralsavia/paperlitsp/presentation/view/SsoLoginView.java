/*
 * Callbacks a sign-in presenter drives: activity and context access, a wait dialog, size changes,
 * messages, and the completed or cancelled outcome.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen an SsoLoginPresenter reports the sign-in flow to.
 */
public interface SsoLoginView {
    FragmentActivity getActivity();

    Context getContext();

    void showWaitDialog();

    void hideWaitDialog();

    void onSizeChanged(int newWidth, int newHeight);

    void onMessage(String message);

    void onLoginComplete();

    void onLoginCancelled();
}
