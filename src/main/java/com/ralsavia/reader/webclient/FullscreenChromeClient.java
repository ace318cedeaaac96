package com.ralsavia.reader.webclient;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.ralsavia.reader.util.log.Logger;

/**
 * Shows a page's HTML5 custom view (a video going full screen) in the activity's full-screen
 * container, hiding the web view and the action bar until the page leaves full screen.
 */
public class FullscreenChromeClient extends WebChromeClient {
    private final WebView webView;
    private final FrameLayout fullscreenContainer;
    private final ActionBar actionBar;
    private final String url;
    private View customView;
    private CustomViewCallback customViewCallback;

    /**
     * fullscreenContainer and actionBar may be null; without a container the page cannot go full
     * screen.
     */
    public FullscreenChromeClient(WebView webView, FrameLayout fullscreenContainer, ActionBar actionBar, String url) {
        this.webView = webView;
        this.fullscreenContainer = fullscreenContainer;
        this.actionBar = actionBar;
        this.url = url;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null || fullscreenContainer == null) {
            callback.onCustomViewHidden();
            return;
        }
        Logger.logDebug("FullscreenChromeClient.onShowCustomView - " + url);
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.show();
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
