/*
 * Turns a received broadcast into a launch of PPBrowserActivity, taking the URL from the intent's
 * data first and from its "url" extra second.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsavia.reader.activity.PPBrowserActivity;

/**
 * Opens the URL a broadcast carries (its data, or its "url" extra) in PPBrowserActivity.
 */
public class BrowserUrlBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        // The extra is read only when no data is set; with neither, uri stays null and nothing
        // starts.
        if (uri == null && intent.getStringExtra("url") != null) {
            uri = Uri.parse(intent.getStringExtra("url"));
        }
        if (uri != null) {
            // NEW_TASK is needed because the receiver's context need not be an Activity.
            context.startActivity(new Intent(context, PPBrowserActivity.class)
                    .setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
