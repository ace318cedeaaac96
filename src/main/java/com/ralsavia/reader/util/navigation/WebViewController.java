/*
 * Keeps a WebView together with a playback state handler, which starts as a DefaultWebViewHandler
 * built around this controller until setHandler replaces it.
 */
package com.ralsavia.reader.util.navigation;

import android.webkit.WebView;

import com.ralsavia.reader.model.playback.ConnectionListener;
import com.ralsavia.reader.model.playback.DefaultWebViewHandler;
import com.ralsavia.reader.model.playback.PanelPlaybackState;

public class WebViewController implements ConnectionListener {
    
    private WebView webView;
    private PanelPlaybackState handler = new DefaultWebViewHandler(this);
    
    public WebViewController(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setHandler(PanelPlaybackState handler) {
        this.handler = handler;
    }

}
