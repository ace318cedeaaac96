/*
 * Runs a purchase restore behind a progress indicator. restore shows progress, registers a local
 * receiver for transactions updates, asks the billing service to restore, then starts a
 * five-second timer. The first to arrive ends it: an update cancels the timer and shows a snackbar
 * with the purchase count, while the timeout unregisters the receiver and shows a completion title
 * with no count. release cancels both when the menu is detached.
 */
package com.ralsavia.paperlitsp.presentation.residemenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.CountDownTimer;
import com.ralsavia.paperlitsp.presentation.view.ResideMenuView;

public class RestorePurchasesPresenter implements CountDownTimer.TimeoutListener {

    private final LocalBroadcastManager broadcastManager;
    private BillingService billingManager;
    private Activity activity;
    private ResideMenuView view;
    /**
     * The running timer, or null when none is running.
     */
    private CountDownTimer timeout;

    private BroadcastReceiver transactionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RestorePurchasesPresenter.this.onTransactionsUpdated(context);
        }
    };


    public RestorePurchasesPresenter(LocalBroadcastManager broadcastManager,
                                     BillingService billingManager) {
        this.broadcastManager = broadcastManager;
        this.billingManager = billingManager;
    }

    /**
     * The receiver is registered before service.restoreAll, so an update sent during that call is
     * not missed. With a null service, only the timer path can end the progress.
     */
    public void restore(Activity activity, ResideMenuView view, BillingSPService service, String title) {
        this.activity = activity;
        this.view = view;

        showRestoreProgress(view);

        registerReceiver();

        if (service != null) {
            service.restoreAll(title);
        }

        startTimeout();
    }

    private void showRestoreProgress(ResideMenuView view) {
        if (view != null) {
            view.showProgress();
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.dismissProgress();
        }
    }

    /*
    * timeout that finishes the restore if no transactions update arrives
    * */

    private void startTimeout() {
        // 5000L is five seconds, after which onTimeout ends the restore even if no update arrived.
        timeout = new CountDownTimer(5000L);
        timeout.setListener(this);
        timeout.start();
    }

    /**
     * Also detaches this listener and nulls the field, so a cancelled timer cannot call back.
     */
    private void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel();
            timeout.removeListener(this);
        }
        timeout = null;
    }

    // ========================================================================
    //    Transactions completion
    // ========================================================================

    private void onTransactionsUpdated(Context context) {
        // Cancelling the timer first keeps the timeout path from showing a second snackbar.
        cancelTimeout();
        hideProgress();
        unregisterReceiver();

        // The message is formatted with the billing manager's purchase count, so three restored
        // purchases give the message filled with 3.
        Snackbar.make(
                activity.findViewById(android.R.id.content),
                String.format(context.getString(R.string.sp_restore_completed_message), billingManager.getPurchases().size()),
                Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Reached only from onTimeout, so the timer has already fired; unregistering here stops a late
     * update from showing a second snackbar.
     */
    private void showRestoreCompleted() {
        hideProgress();
        unregisterReceiver();

        Snackbar.make(
                activity.findViewById(android.R.id.content),
                activity.getString(R.string.sp_restore_completed_title),
                Snackbar.LENGTH_LONG)
                .show();
    }

    // ========================================================================
    //    Broadcast Receiver
    // ========================================================================

    private void registerReceiver() {
        broadcastManager.registerReceiver((transactionsReceiver),
                new IntentFilter("BillingService.transactionsUpdated")
        );
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(transactionsReceiver);
    }

    @Override
    public void onTimeout(CountDownTimer timer) {
        showRestoreCompleted();
    }

    /**
     * Called from ResideMenuPresenter.detachView; it cancels the timer and unregisters the
     * receiver, so no snackbar is shown after detach.
     */
    public void release() {
        cancelTimeout();
        unregisterReceiver();
    }
}
