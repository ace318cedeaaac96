package com.ralsavia.reader.webclient;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.fragment.panels.PPPanelFragment;
import com.ralsavia.reader.util.log.Logger;

/**
 * Routes the link taps of a web panel's page. "ralsavia://" commands and links marked for the
 * external browser go through DisplayUtils.openUrl, other schemes (mailto:, tel:, ...) to the
 * apps that handle them. Web links stay in the panel when it is a context panel (a screen of its
 * own) or point at the panel's own page; on a home panel they open in PPBrowserActivity. When a
 * context panel hands a link to another screen, its content is cleared.
 */
public class RalsaviaWebViewClient extends WebViewClient {
    private final AppCompatActivity activity;
    private final PPPanelFragment panel;
    private final WebView webView;
    private final String panelUrl;
    private final boolean isContextPanel;
    private final Runnable clearContent;

    public RalsaviaWebViewClient(AppCompatActivity activity, PPPanelFragment panel, WebView webView, String panelUrl,
            boolean isContextPanel, Runnable clearContent) {
        this.activity = activity;
        this.panel = panel;
        this.webView = webView;
        this.panelUrl = panelUrl;
        this.isContextPanel = isContextPanel;
        this.clearContent = clearContent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("RalsaviaWebViewClient - " + panel + " opens " + url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (url.startsWith("ralsavia://") || url.contains("#ppbt=safari")) {
            DisplayUtils.openUrl(activity, url);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            if (isContextPanel || isPanelPage(url)) {
                return false;
            }
            DisplayUtils.openUrl(activity, url);
        } else if (scheme.equals("file") || scheme.equals("about") || scheme.equals("javascript") || scheme.isEmpty()) {
            return false;
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Logger.logWarn("RalsaviaWebViewClient - no app opens " + url);
                return true;
            }
        }
        if (isContextPanel && view == webView) {
            clearContent.run();
        }
        return true;
    }

    private boolean isPanelPage(String url) {
        if (panelUrl == null) {
            return false;
        }
        return stripFragment(url).equals(stripFragment(panelUrl));
    }

    private static String stripFragment(String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }
}
