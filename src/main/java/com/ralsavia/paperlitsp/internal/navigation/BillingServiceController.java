/*
 * Binds the billing service and, when configuration enables it, a Firebase database service to one
 * activity, and undoes both in unbind. On connect, the billing service is connected to the current
 * activity and given the injected FirebaseApi. The Firebase path registers serviceHolder for the
 * service's update broadcast, then starts and binds the service with a sanitized id. unbind
 * releases and unbinds in turn and clears the activity reference, while onActivityResult forwards
 * results to the billing service only while it is connected.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.service.FirebaseBinder;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.reader.util.AppPaths;

/**
 * Class that is responsible for binding and unbinding the billing services to the appropriate
 * activities.
 */
public class BillingServiceController {

  /**
   * Package-visible so BillingServiceInjector can set them; bind reads configuration,
   * localBroadcastManager and serviceHolder, so these must be set before bind runs.
   */
  FirebaseApi apiService;
  AppConfiguration configuration;
  LocalBroadcastManager localBroadcastManager;
  ServiceHolder serviceHolder;

  private Activity activity;
  private BillingSPService billingService;
  private ServiceConnection billingConnection;
  private FirebaseDatabaseService firebaseService;
  private ServiceConnection firebaseConnection;

  public BillingServiceController(Activity activity) {
    this.activity = activity;
    DependencyInjector.inject(this);
  }

  /**
   * Binds the required billing services to the activity
   *
   * @param activity the activity to which to bind the service
   */
  public void bind(Activity activity) {
    // Replaces the activity given to the constructor; the connection callback reads this field
    // when it fires, so it uses whichever activity bind saw last.
    this.activity = activity;
    billingConnection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        BillingBinder binder = (BillingBinder) service;
        billingService = binder.getService();
        billingService.connect(BillingServiceController.this.activity);
        billingService.setApi(apiService);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        billingService = null;
      }
    };

    BillingSPService.bind(activity, billingConnection);

    if (configuration.isFirebaseEnabled()) {
      String id = configuration.getFirebaseId();
      bindFirebase(id);
    }
  }

  private void bindFirebase(String id) {
    // The receiver is registered before the service is started, so it is already in place for the
    // service's first update broadcasts.
    localBroadcastManager.registerReceiver(serviceHolder, new IntentFilter("FirebaseDatabaseService.updateIntent"));

    //Start Firebase Service
    firebaseConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        FirebaseBinder binder = (FirebaseBinder) service;
        firebaseService = binder.getService();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        firebaseService = null;
      }
    };

    // The raw configuration id is passed through AppPaths.sanitize before it reaches the service.
    String validId = AppPaths.sanitize(id);
    // Starting as well as binding means the service is not destroyed when the binding alone is
    // dropped in unbind.
    FirebaseDatabaseService.start(activity, validId);
    FirebaseDatabaseService.bind(activity, firebaseConnection);
  }

  public BillingSPService getBillingService() {
    return billingService;
  }

  /**
   * Precondition: bind must have run, since billingConnection is unbound without a check and
   * activity is dereferenced. After this the activity is null, so bind is needed again before
   * further use.
   */
  public void unbind() {
    if (billingService != null) {
      billingService.release();
      billingService = null;
    }

    activity.unbindService(billingConnection);

    if (firebaseService != null) {
      activity.unbindService(firebaseConnection);
      firebaseConnection = null;
    }

    localBroadcastManager.unregisterReceiver(serviceHolder);
    activity = null;
  }

  public void onActivityResult(int requestCode, int responseCode, Intent data) {
    // Results that arrive while the billing service is disconnected are dropped.
    if (billingService != null) {
      billingService.handleActivityResult(requestCode, responseCode, data);
    }
  }
}
