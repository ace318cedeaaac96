package com.ralsavia.devtools.testpurchases;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumes every owned "inapp" purchase of this package page by page. It then shows a summary on
 * the UI thread and finishes the activity.
 */
class PurchaseRemovalTask extends AsyncTask<Void, Void, Void> {

    private final IInAppBillingService billingService;
    private final Activity activity;
    private final String packageName;
    private int totalPurchases = 0;
    private int removedCount = 0;
    private int errorCount = 0;
    /**
     * Stays -1 unless a nonzero result code was returned. Exceptions alone do not change it.
     */
    private int lastErrorCode = -1;

    /**
     * Constructor
     *
     * @param activity that starts this task.
     */
    PurchaseRemovalTask(IInAppBillingService billingService, Activity activity) {
        this.billingService = billingService;
        this.activity = activity;
        this.packageName = activity.getPackageName();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        consumeOwnedItems("inapp");

        return null;
    }


    /**
     * Consume all owned items of the given type
     *
     * @param itemType to be consumed
     */
    private void consumeOwnedItems(String itemType) {
        int apiVersion = 3;
        String continuationToken = null;
        // The first call passes a null token to get the first page. The loop runs while a page
        // returns a token.
        do {
            try {
                Bundle ownedItems = billingService.getPurchases(apiVersion, packageName, itemType, continuationToken);

                // Procesamos esta página para ir consumiendo todos los purchases y así ir vaciando la lista de purchases del usuario.
                continuationToken = processPurchasePage(ownedItems);

            } catch (RemoteException e) {
                Log.w("MainAcitivy", "PPPlayPurchaseUpdateRequest.execute - exception requesting for owned items: ", e);
                // A remote failure ends the loop, so later pages are not processed.
                continuationToken = null;
            }
        } while (continuationToken != null);
    }

    /**
     * Process a single page from a purchase response.
     *
     * @param ownedItems the purchases.
     * @return the continuation token for the next page.
     */
    private String processPurchasePage(Bundle ownedItems) {
        // Only RESP_CODE 0 is handled. Any other code, or an empty list, stops paging even if a
        // token is present.
        if (ownedItems.getInt("RESP_CODE") == 0) {
            ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                // Tenemos la lista de purchases en la página listos para ir consumiéndolos
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                consumePurchases(purchaseDataList);
                return continuationToken;
            }
        }
        // The response code is not OK or the purchase data list is missing or empty
        return null;
    }

    /**
     * Consume a list of purchases.
     *
     * @param purchaseDataList a list of purchases.
     */
    private void consumePurchases(ArrayList purchaseDataList) {
        // Iteramos esta lista de purchases para consumirlos todos
        int amount = purchaseDataList.size();
        // Every entry is counted here. Each one then adds to either removedCount or errorCount, so
        // after a run removed plus errors equals the total.
        totalPurchases += amount;
        for (int i = 0; i < amount; i++) {
            final String purchaseDataJSONStr = (String) purchaseDataList.get(i);
            try {
                final JSONObject purchaseData = new JSONObject(purchaseDataJSONStr);
                final String purchaseToken = purchaseData.getString("purchaseToken");
                // A result of 0 counts as removed. Any other value is counted as an error and kept
                // as lastErrorCode.
                int result = billingService.consumePurchase(3, packageName, purchaseToken);
                if (result == 0) {
                    // Consumption successful
                    Log.d("TestPurchaseRemover", "Removed test purchase " + purchaseDataJSONStr);
                    removedCount++;
                }
                else {
                    // Consumption failed
                    Log.d("TestPurchaseRemover", "Impossible to burn purchase " + purchaseDataJSONStr);
                    errorCount++;
                    lastErrorCode = result;
                }
            } catch (RemoteException | JSONException e) {
                errorCount++;
                Log.d("TestPurchaseRemover", "Is not possible to remove test purchase " + purchaseDataJSONStr);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Toast.makeText(activity, buildSummary(), Toast.LENGTH_LONG).show();
        // Runs on the main thread and closes the activity that started the task.
        activity.finish();
    }

    /**
     * Build a result summary from latest Async execution.
     *
     * @return message with summary.
     */
    private String buildSummary() {
        // For example, 4 purchases with one failing on code 8 give "3/4 test purchases ... deleted
        // successfully. Errors: 1, last error code: 8".
        String message = (removedCount + "/" + totalPurchases + " test purchases (type: 16843169) deleted successfully. ");
        if (errorCount > 0) {
            message += "Errors: " + errorCount + ", last error code: " + lastErrorCode;
        }
        return message;
    }
}
