/*
 * Sends the user to this app's store page. It first tries the market scheme and, only when no
 * activity can handle that intent, falls back to the web store page for the same package name.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class RateAppCommand extends NavigatorCommand {

    RateAppCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
    }

    @Override
    public void execute() {
        // Without an activity there is no package name or context to start from, so the command
        // does nothing.
        if (activity == null) return;
        final String packageName = activity.getPackageName();
        try {
            activity.startActivity(marketIntent(packageName));
        } catch (ActivityNotFoundException error) {
            activity.startActivity(playStoreWebIntent(packageName));
        }
    }

    private Intent playStoreWebIntent(String packageName) {
        Uri uri =
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private Intent marketIntent(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent result = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        result.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return result;
    }
}
