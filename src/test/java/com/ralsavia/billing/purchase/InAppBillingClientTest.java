/*
 * Exercises InAppBillingClient against a PlayBillingStandIn bound to the Play billing component,
 * with a receipt register lambda that records each registration and answers with a chosen result.
 * Each test connects, drives queries or purchases, and idles the main looper so posted callbacks
 * run. It then checks three outputs: the recorded registrations, the booleans broadcast on
 * transactionsUpdated, and the transactions stored in BillingServiceLoader. AsyncTask work is
 * switched to direct execution so it finishes inside the calling method.
 */
package com.ralsavia.billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingClientTest {

    /**
     * The component the client binds to. setUp registers it with the package manager, together
     * with an intent filter for the BIND action, so the bind intent resolves under Robolectric.
     */
    private final ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    /**
     * Per-test state: registered collects what the client sends to the register,
     * transactionUpdates holds the result flag of every broadcast, and serverAccepts is the flag
     * the register answers with.
     */
    private final List<TransactionRegistrationRequestData> registered = new ArrayList<>();
    private final List<Boolean> transactionUpdates = new ArrayList<>();
    private Application app;
    private BillingSPService service;
    private PlayBillingStandIn playStore;
    private boolean serverAccepts = true;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work now runs synchronously on the thread that starts it, so only main-looper
        // posts need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        playStore = new PlayBillingStandIn();
        // issue_1 is the one product added here; issue_2 is unknown to the store, which
        // productQueryWaitsForTheConnection relies on.
        playStore.addProduct("issue_1", "inapp", "1,99 €", "EUR");
        service = Robolectric.buildService(BillingSPService.class).create().get();
        // Records the result extra of each transactionsUpdated broadcast, reading false when the
        // extra is absent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                transactionUpdates.add(intent.getBooleanExtra("BillingService.transactionResult", false));
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));
    }

    private InAppBillingClient connect(PlayBillingStandIn playStore) {
        // From here on, binding the Play component in this application returns the given store's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(play, playStore);
        InAppBillingClient client = new InAppBillingClient(service, (data, callback) -> {
            registered.add(data);
            // The register answers each call with one transaction named after the running count,
            // so the first registration gets order-1 and the second order-2; each lists the
            // registered product id.
            List<PurchasedTransaction> transactions = List.of(new PurchasedTransaction("order-" + registered.size(),
                    List.of(data.getProduct().getStoreProductId())));
            callback.onRegistrationCompleted(new TransactionResult(serverAccepts, new PurchasedTransactionList(transactions)));
        });
        client.initialize();
        // Idling runs the connection callback that the bind posted before the test goes on.
        idle();
        return client;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndListsNoOwnedPurchases() {
        InAppBillingClient client = connect(playStore);

        // With nothing owned, a restore query must register nothing and broadcast nothing.
        client.queryInAppProducts("restore");
        idle();

        assertTrue(registered.isEmpty());
        assertTrue(transactionUpdates.isEmpty());
    }

    @Test
    public void purchaseIsNotCompleted() {
        InAppBillingClient client = connect(playStore);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.connect(activity);

        client.purchase(new ProductModel("issue_1", "inapp"));
        // After purchase, the test expects no IntentSender request to have been made from the
        // activity.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        Intent cancelled = new Intent();
        // Response code 1 is Play billing's user-cancelled code, and a cancelled result must not
        // reach the register.
        cancelled.putExtra("RESPONSE_CODE", 1);
        client.handlePurchaseResult(cancelled);
        idle();
        assertTrue(registered.isEmpty());
    }

    @Test
    public void paidPurchaseResultIsRegisteredOnceWithItsPrice() throws Exception {
        List<String> payloads = new ArrayList<>();
        PlayBillingStandIn recordingPlayStore = new PlayBillingStandIn() {
            @Override
            public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                                    String developerPayload) {
                // Keeps the payload that the client puts into the buy intent, so the simulated
                // purchase data can echo it back.
                payloads.add(developerPayload);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        };
        recordingPlayStore.addProduct("issue_1", "inapp", "1,99 €", "EUR");
        InAppBillingClient client = connect(recordingPlayStore);
        client.purchase(new ProductModel("issue_1", "inapp"));

        Intent paid = new Intent();
        paid.putExtra("RESPONSE_CODE", 0);
        // The purchase data is JSON that names the product and carries that same payload.
        paid.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"issue_1\",\"developerPayload\":\"" + payloads.get(0) + "\"}");
        paid.putExtra("INAPP_DATA_SIGNATURE", "");
        client.handlePurchaseResult(paid);
        // The same result is delivered twice on purpose. The assertions expect one registration
        // priced with the store's 1,99 € for issue_1, and one successful broadcast.
        client.handlePurchaseResult(paid);
        idle();

        assertEquals(1, registered.size());
        assertEquals("1,99 €", registered.get(0).getPrice().getPrice());
        assertEquals(List.of(true), transactionUpdates);
    }

    @Test
    public void ownedPurchaseIsRegisteredThenConsumed() throws Exception {
        // issue_1 is owned before the client connects, so the restore query finds it.
        playStore.own(app.getPackageName(), "issue_1", "payload");
        InAppBillingClient client = connect(playStore);

        client.queryInAppProducts("restore");
        idle();
        assertEquals(1, registered.size());
        assertEquals("issue_1", registered.get(0).getProduct().getStoreProductId());
        assertEquals("restore", registered.get(0).getRegisterAction());
        assertEquals(List.of(true), transactionUpdates);
        // The stored transactions are the ones the register returned, so the first is order-1,
        // with issue_1 as its only sku.
        List<PurchasedTransaction> stored = BillingServiceLoader.get(app).getTransactions();
        assertEquals("order-1", stored.get(0).getTransactionId());
        assertEquals(List.of("issue_1"), stored.get(0).getSkus());

        // Once the register has accepted, a second query leaves the count at one.
        client.queryInAppProducts("restore");
        assertEquals(1, registered.size());
    }

    @Test
    public void purchaseRefusedByTheServerStaysOwned() throws Exception {
        // From here the register refuses every call.
        serverAccepts = false;
        playStore.own(app.getPackageName(), "issue_1", "payload");
        InAppBillingClient client = connect(playStore);

        client.queryInAppProducts("restore");
        // Both queries register issue_1 again and each broadcasts false; nothing is stored.
        client.queryInAppProducts("restore");
        idle();

        assertEquals(2, registered.size());
        assertEquals(List.of(false, false), transactionUpdates);
        assertTrue(BillingServiceLoader.get(app).getTransactions().isEmpty());
    }

    @Test
    public void productQueryWaitsForTheConnection() {
        shadowOf(app).setComponentNameAndServiceForBindService(play, playStore);
        // initialize is not called here, and the register only records what it receives.
        InAppBillingClient client = new InAppBillingClient(service, (data, callback) -> registered.add(data));
        List<String> prices = new ArrayList<>();
        ProductCallback callback = new ProductCallback() {
            @Override
            public void onProductLoaded(String productId, Price price) {
                prices.add(productId + " " + price.getPrice() + " " + price.getCurrency());
            }

            @Override
            public void onLoadFailed() {
                prices.add("failed");
            }
        };

        client.queryProducts("issue_1", "inapp", callback);
        // The product callback has not run yet when queryProducts returns; it runs once the main
        // looper is idled.
        assertTrue(prices.isEmpty());
        idle();
        // Each loaded product is recorded as id, price and currency, e.g. "issue_1 1,99 € EUR".
        assertEquals(List.of("issue_1 1,99 € EUR"), prices);

        // issue_2 was never added to the store, so onLoadFailed is expected.
        client.queryProducts("issue_2", "inapp", callback);
        idle();
        assertEquals(List.of("issue_1 1,99 € EUR", "failed"), prices);
    }

    @Test
    public void queryWithoutConnectionFails() {
        // Makes binding for the Play billing action fail, so the client gets no connection.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        InAppBillingClient client = connect(playStore);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.connect(activity);

        client.queryInAppProducts("restore");
        client.purchase(new ProductModel("issue_1", "inapp"));
        idle();

        // The restore reports failure with a single false broadcast, and purchase starts nothing
        // on the activity.
        assertEquals(List.of(false), transactionUpdates);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void errorResponseFailsTheQuery() {
        InAppBillingClient client = connect(new PlayBillingStandIn() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle error = new Bundle();
                // Answers with a non-zero response code and no purchase list. The query must then
                // broadcast false and register nothing.
                error.putInt("RESPONSE_CODE", 6);
                return error;
            }
        });

        client.queryInAppProducts("restore");
        idle();

        assertEquals(List.of(false), transactionUpdates);
        assertTrue(registered.isEmpty());
    }
}
