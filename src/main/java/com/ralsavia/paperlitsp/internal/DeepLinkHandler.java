/*
 * Rewrites a link from an Intent into a ralsavia link and opens it through the UriNavigator three
 * seconds later. handleIntent marks the raw string as pending in handledUris, resolveUri rewrites
 * it, and scheduleOpen posts open on a Handler; open then navigates and clears the mark.
 */
package com.ralsavia.paperlitsp.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.navigation.UriNavigator;

import java.util.HashSet;
import java.util.Set;

/**
 * Deep link handler. Converts incoming links to ralsavia:// links and opens them after a delay,
 * opening the newsstand as well when a coupon is being redeemed.
 */

public class DeepLinkHandler {

    private UriNavigator opener;

    /**
     * Raw link strings whose delayed open has not run yet. If the same string arrives again in
     * that window, handleIntent drops it.
     */
    private final Set<String> handledUris;

    private static final String REDEEM_COUPON_SUBSTRING = "REDEEMCOUPON";

    public DeepLinkHandler(UriNavigator opener) {
        this.opener = opener;
        this.handledUris = new HashSet<>();
    }

    public void handleIntent(FragmentActivity activity, Intent intent) {
        String scheme = intent.getScheme();
        if (scheme != null) {

            final String stringUri = extractDataString(intent);

            if (!isHandled(stringUri)) {
                handledUris.add(stringUri);

                final String uri = resolveUri(scheme, stringUri);

                if (uri != null) {

                    // Case-insensitive check on the rewritten link. The newsstand is posted first
                    // with the same delay, so it opens before the coupon link.
                    if(uri.toUpperCase().contains(REDEEM_COUPON_SUBSTRING)){
                        // Also open the newsstand
                        scheduleOpen(activity, "ralsavia://opennewsstand",null);
                    }

                    scheduleOpen(activity, uri, stringUri);
                }
            }
        }
    }

    private String extractDataString(Intent intent) {
        return intent.getDataString();
    }

    private void scheduleOpen(FragmentActivity activity, String uri, String stringUri) {
        // new Handler() uses the calling thread's Looper, so handleIntent must run on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(() -> open(activity, uri, stringUri), 3000);
    }

    private void open(FragmentActivity activity, String uri, String stringUri) {
        opener.handleUri(activity, uri);
        handledUris.remove(stringUri);
    }

    private String resolveUri(String scheme, String stringUri) {
        // The comparison is case-sensitive. Only lowercase http and https are built from the
        // query; any other scheme gets the prefix swap.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return replaceScheme(scheme, stringUri);
        }
        return buildRalsaviaUri(stringUri);
    }

    private String buildRalsaviaUri(String stringUri) {

        if (!StringUtils.isEmpty(stringUri)) {
            Uri uri = Uri.parse(stringUri);

            if (!StringUtils.isEmpty(uri.getQuery())
                    && !StringUtils.isEmpty(uri.getQueryParameter("action"))) {

                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append("ralsavia:/");

                for (String parameter : uri.getQueryParameterNames()) {
                    uriBuilder.append("/").append(uri.getQueryParameter(parameter));
                }
                return uriBuilder.toString();
            }
        }
        return null;
    }

    private String replaceScheme(String scheme, String stringUri) {
        return "ralsavia" + stringUri.substring(scheme.length());
    }

    private boolean isHandled(String uri) {
        return handledUris.contains(uri);
    }

}
