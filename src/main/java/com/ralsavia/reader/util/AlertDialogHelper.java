/*
 * Builds and shows an Android AlertDialog from the title, message, cancelable flag and three
 * button labels given at construction, and routes button clicks and cancellation to overridable
 * hook methods. Subclasses override the hooks they need. show() first checks that the context can
 * still host a dialog. Each successful show() creates a new dialog and stores it in a field, and
 * the listeners hand that dialog to the hooks.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.ralsavia.reader.DisplayUtils;

public class AlertDialogHelper {
    private Context context;
    /**
     * Holds a View used as a custom title, a String title, or null; any other type leaves the
     * dialog without a title.
     */
    private Object title;
    /**
     * Follows the same rule as title: a View or null goes to setView, a String goes to setMessage,
     * and any other type is ignored.
     */
    private Object message;
    private boolean cancelable;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onPositive(dialog);
        }
    };
    private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onNegative(dialog);
        }
    };
    private DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onNeutral(dialog);
        }
    };
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // The call is qualified with the outer instance because an unqualified call would
            // resolve to this anonymous class's own onCancel and recurse.
            AlertDialogHelper.this.onCancel(dialog);
        }
    };

    public AlertDialogHelper(Context context, Object title, Object message, boolean cancelable,
                             String positiveText, String negativeText, String neutralText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
    }

    /**
     * Returns whether the dialog was shown; when canShow() fails nothing is built, and the builder
     * and dialog fields keep their previous values.
     */
    public final boolean show() {
        boolean canShow = canShow();
        if (canShow) {
            this.builder = new AlertDialog.Builder(this.context);
            if (this.title instanceof View || this.title == null) {
                this.builder.setCustomTitle((View) this.title);
            } else if (this.title instanceof String) {
                this.builder.setTitle((String) this.title);
            }
            if (this.message instanceof View || this.message ==null) {
                this.builder.setView((View) this.message);
            } else if (this.message instanceof String) {
                this.builder.setMessage((String) this.message);
            }
            this.builder.setCancelable(this.cancelable);
            this.builder.setPositiveButton(this.positiveText, this.positiveListener);
            this.builder.setNegativeButton(this.negativeText, this.negativeListener);
            this.builder.setNeutralButton(this.neutralText, this.neutralListener);
            this.builder.setOnCancelListener(this.cancelListener);
            this.dialog = this.builder.create();
            this.dialog.show();
        }
        return canShow;
    }

    /**
     * True only when both this helper's context and DisplayUtils' current context are non-null
     * and, for an Activity context, the activity is neither finishing nor destroyed; non-Activity
     * contexts skip the lifecycle check.
     */
    private boolean canShow() {
        boolean contextSuccess = this.context != null && DisplayUtils.getCurrentContext() != null;
        boolean finishingSuccess;
        if (this.context instanceof Activity) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // non posso usare isDestroyed perche` e` dalla API 17
                finishingSuccess = !((Activity) this.context).isFinishing();
            } else {
                finishingSuccess = !(((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed());
            }
        } else {
            finishingSuccess = true;
        }
        return contextSuccess && finishingSuccess;
    }


    /**
     * Empty hooks, called from the click and cancel listeners with the dialog created by the last
     * show(); subclasses override the ones they need.
     */
    public void onPositive(AlertDialog dialog) {}

    public void onNegative(AlertDialog dialog) {}

    public void onNeutral(AlertDialog dialog) {}

    public void onCancel(AlertDialog dialog) {}
}
