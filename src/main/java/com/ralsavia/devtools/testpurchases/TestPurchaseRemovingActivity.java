/*
 * Shows a wait layout, binds to the Play Store billing service and, once connected, starts a
 * background task that consumes this app's in-app purchases. The task is created only in the
 * connection callback, so nothing runs if the bind never connects.
 */
package com.ralsavia.devtools.testpurchases;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;

import testpurchaseremoval.ralsavia.com.debugtools.R;

public class TestPurchaseRemovingActivity extends AppCompatActivity implements ServiceConnection {

    private IInAppBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);

        bindBillingService();
    }

    private void bindBillingService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the bind intent explicit, as bindService requires for service
        // intents.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        billingService = IInAppBillingService.Stub.asInterface(service);

        // The task receives this activity and finishes it in onPostExecute after showing a summary
        // toast.
        new PurchaseRemovalTask(billingService, this).execute();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Billing service unavailable.
        billingService = null;
    }
}
