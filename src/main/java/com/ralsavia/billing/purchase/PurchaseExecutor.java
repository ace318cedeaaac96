/*
 * Starts one Play buy flow by asking Play's billing service for a buy intent and launching it from
 * the activity attached to BillingSPService. It uses PURCHASE_REQUEST_CODE so that the activity's
 * result can be routed back to the service. run turns every way the flow can fail to start into
 * one call to onPurchaseNotStarted, which gives the waiting listener an unsuccessful result.
 */
package com.ralsavia.billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.response.ResponseCode;
import com.ralsavia.billing.services.BillingSPService;

/**
 * Asks Play for the buy intent of a product and starts it from the activity connected to the
 * billing service. Its result comes back through BillingSPService.handleActivityResult; when no
 * buy starts, the service hears it at once.
 */
class PurchaseExecutor {

    private final IInAppBillingService billingService;
    private final BillingSPService service;
    private final ProductInfo info;

    PurchaseExecutor(IInAppBillingService billingService, BillingSPService service, ProductInfo info) {
        this.billingService = billingService;
        this.service = service;
        this.info = info;
    }

    void run() {
        // With no BillingSPService there is nobody to tell, so a failure is only logged.
        if (!start() && service != null) {
            service.onPurchaseNotStarted();
        }
    }

    private boolean start() {
        if (billingService == null || service == null) {
            Log.e("ReaderApp", "PurchaseExecutor.run - billing service not connected, " + info.getStoreProductId() + " not bought");
            return false;
        }
        try {
            // 3 is the billing API version these calls use, and the payload goes along so that it
            // comes back in the purchase data.
            Bundle buyIntentBundle = billingService.getBuyIntent(3, service.getPackageName(),
                    info.getStoreProductId(), info.getProductType(), info.getDeveloperPayload());
            ResponseCode responseCode = ResponseCode.fromCode(buyIntentBundle.getInt("RESPONSE_CODE"));
            PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            Activity activity = service.getActivity();
            // Each of these ends the flow before any UI is shown: a non-OK code such as
            // RESULT_ITEM_ALREADY_OWNED (7), a missing intent, or no connected activity.
            if (responseCode != ResponseCode.RESULT_OK || buyIntent == null || activity == null) {
                Log.w("ReaderApp", "PurchaseExecutor.run - purchase of " + info.getStoreProductId() + " not started: " + responseCode);
                return false;
            }
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), BillingSPService.PURCHASE_REQUEST_CODE,
                    new Intent(), 0, 0, 0);
            return true;
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.e("ReaderApp", "PurchaseExecutor.run - error starting the purchase of " + info.getStoreProductId(), e);
            return false;
        }
    }
}
