package com.ralsavia.reader.util.navigation;

import android.webkit.WebView;

import com.ralsavia.reader.model.web.ConnectionListener;
import com.ralsavia.reader.model.web.DefaultWebViewHandler;
import com.ralsavia.reader.model.web.PanelPlaybackState;

public class WebViewController implements ConnectionListener {
    
    private WebView webView;
    /**
     * Field initializers run before the constructor body, so the default handler is created while
     * webView is still null.
     */
    private PanelPlaybackState handler = new DefaultWebViewHandler(this);
    
    public WebViewController(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setHandler(PanelPlaybackState handler) {
        this.handler = handler;
    }

}
