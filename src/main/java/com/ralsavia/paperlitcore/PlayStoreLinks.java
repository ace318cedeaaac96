package com.ralsavia.paperlitcore;

import android.content.Context;

public final class PlayStoreLinks {

    /**
     * Get the store URL for the application
     * @param context any context of the application
     * @return string representation of the URL
     */
    public final String getStoreUrl(final Context context) {
        Context applicationContext = context.getApplicationContext();
        // Uses the application context's package name, so any context of the app gives the same
        // URL.
        return "http://play.google.com/store/apps/details?id="+applicationContext.getPackageName();
    }
}
