package com.ralsavia.billing;

import android.content.Context;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.billing.services.BillingServiceImpl;

/**
 * Gives the app's store of registered purchases, which BillingSPService keeps current.
 */
public class BillingServiceLoader {

    public static BillingService get(Context context) {
        return new BillingServiceImpl(context.getApplicationContext().getSharedPreferences("billing", Context.MODE_PRIVATE));
    }
}
