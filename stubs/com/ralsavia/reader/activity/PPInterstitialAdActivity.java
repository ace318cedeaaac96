/*
 * Stand-in for the interstitial ad network (an outside service that can't be had here). No ad is
 * ever due, so showIfNeeded shows nothing and reports false; the activity itself is a plain screen
 * that closes on a tap.
 */
package com.ralsavia.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class PPInterstitialAdActivity extends Activity {

    /**
     * Shows an interstitial ad when one is due and returns whether it did.
     */
    public static boolean showIfNeeded(Activity activity, boolean force) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}
