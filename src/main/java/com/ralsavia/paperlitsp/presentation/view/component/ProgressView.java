/*
 * A process-wide singleton with at most one ProgressDialog: show dismisses the previous one before
 * creating a new dialog for the given activity. The dialog cannot be cancelled by the user, so it
 * stays until dismiss is called.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared progress dialog with a message, e.g. while a purchase or restore runs.
 */
public class ProgressView {
    private static final ProgressView INSTANCE = new ProgressView();
    private ProgressDialog dialog;

    public static ProgressView get() {
        return INSTANCE;
    }

    public void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is dropped even when the dialog was no longer showing.
        dialog = null;
    }
}
