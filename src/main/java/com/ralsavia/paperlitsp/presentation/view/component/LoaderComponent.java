/*
 * Keeps at most one retry dialog: each showRetry dismisses the previous dialog first, and the new
 * dialog can only be left through its retry button, which runs the callback. Nothing is shown for
 * a null or finishing activity.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;

/**
 * The retry prompt shown when the issues could not be loaded.
 */
public class LoaderComponent {
    private AlertDialog dialog;

    public void showRetry(FragmentActivity activity, Runnable onRetry) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.sp_loading_error)
                .setCancelable(false)
                .setPositiveButton(R.string.sp_retry, (d, which) -> onRetry.run())
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is dropped even when the dialog was no longer showing, so a later dismiss
        // does nothing.
        dialog = null;
    }
}
