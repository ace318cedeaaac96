package com.ralsavia.readers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.UriNavigator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Web client of reader pages: app command links go to the navigator and document links are
 * opened as documents.
 */
public class ReaderWebViewClient extends WebViewClient {

    private final FragmentActivity activity;
    private final Context context;
    UriNavigator navigator;

    public ReaderWebViewClient(FragmentActivity activity, WebView webView, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns true when the URL was consumed here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("ralsavia://")) {
            return navigator != null && navigator.handleUri(activity, url);
        }
        try {
            // The document is told by its path, so a query (a referrer) may follow it.
            URI uri = new URI(url);
            if (uri.getPath() != null && uri.getPath().toLowerCase().endsWith(".pdf")) {
                return handleDocumentUri(view, uri);
            }
        } catch (URISyntaxException e) {
            return false;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * Opens the document in the app that views it.
     */
    protected boolean handleDocumentUri(WebView view, URI uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
