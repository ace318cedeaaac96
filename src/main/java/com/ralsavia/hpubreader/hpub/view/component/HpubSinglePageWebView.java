/*
 * Shows one HPUB page in a web view and connects it to its host callback. setup must run first: it
 * stores the callback, book and page number, turns an absolute path into a file URL, configures
 * the settings and clients, exposes the script bridge and starts the load. The loaded flag is set
 * by onPageFinishedLoading and cleared by load, and release reloads only a page that had finished
 * loading. Calls from the page's scripts are posted to the view's thread before they reach the
 * callback.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.hpub.BookJson;

/**
 * The web view of one HPUB page. Links go through HpubSinglePageWebClient; the page's scripts
 * reach the host through the "hpub" object (next, previous, close, goToPage, progress, modal,
 * browser).
 */
public class HpubSinglePageWebView extends WebView {

    private WebViewCallback listener;
    private BookJson bookJson;
    private String pageUrl;
    private int pageNumber;
    private boolean loaded;

    public HpubSinglePageWebView(Context context) {
        super(context);
    }

    public HpubSinglePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup(FragmentActivity activity, String publicationId, String issueId, View rootView, BookJson bookJson,
                      String baseUrl, int pageNumber, WebViewCallback callback) {
        this.listener = callback;
        this.bookJson = bookJson;
        this.pageNumber = pageNumber;
        this.pageUrl = baseUrl != null && baseUrl.startsWith("/") ? "file://" + baseUrl : baseUrl;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The client gets the converted page URL, the same one this view loads.
        setWebViewClient(new HpubSinglePageWebClient(publicationId, issueId, this, activity, pageUrl));
        setWebChromeClient(new HpubFullscreenChromeClient(activity, rootView));
        addJavascriptInterface(new Bridge(), "hpub");
        // With no page URL the view is configured but nothing is loaded, and loaded stays false.
        if (pageUrl != null) {
            loadUrl(pageUrl);
        }
    }

    public WebViewCallback getListener() {
        return listener;
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void onPageFinishedLoading() {
        loaded = true;
        setVisibility(View.VISIBLE);
    }

    /**
     * Loads the page again at the anchor.
     */
    public void load(String anchor) {
        // Cleared before loading so that isLoaded and release treat the page as unfinished until
        // onPageFinishedLoading sets it again.
        loaded = false;
        loadUrl(anchor == null || anchor.isEmpty() ? pageUrl : pageUrl + "#" + anchor);
    }

    /**
     * Drops what the page did since it was shown (media, scroll, scripts) by loading it afresh.
     */
    public void release() {
        stopLoading();
        // Only a page that had finished loading is reloaded; one still loading was just stopped
        // and is left alone.
        if (pageUrl != null && loaded) {
            load(null);
        }
    }

    /** Called from the page's scripts, off the UI thread: each call is posted to it. */
    private class Bridge {
        @JavascriptInterface
        public void next() {
            post(() -> listener.requestNext());
        }

        @JavascriptInterface
        public void previous() {
            post(() -> listener.requestPrevious());
        }

        @JavascriptInterface
        public void close() {
            post(() -> listener.requestClose());
        }

        @JavascriptInterface
        public void goToPage(int page, String anchor) {
            // The page request is dropped, not queued, when the host is not ready at the moment
            // the post runs.
            post(() -> {
                if (listener.isReady()) listener.onPageRequest(page, anchor);
            });
        }

        @JavascriptInterface
        public void progress(int page, String anchor) {
            post(() -> listener.onProgress(page, anchor));
        }

        @JavascriptInterface
        public void modal(String url) {
            post(() -> listener.openModal(url));
        }

        @JavascriptInterface
        public void browser(String url) {
            post(() -> listener.openBrowser(url));
        }
    }
}
