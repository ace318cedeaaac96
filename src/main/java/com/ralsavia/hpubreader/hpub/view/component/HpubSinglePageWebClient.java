/*
 * Decides which URL loads in an HPUB single-page web view are handled in the app and which the
 * WebView loads itself. shouldOverrideUrlLoading records a tracking event, then lets the base
 * ReaderWebViewClient or a match with the initial URL consume the load. It passes mailto links to
 * the listener and splits the rest by protocol. File URLs become a jump to a page listed in the
 * book JSON, an in-app video player, or the browser activity when the referrer is baker. Other
 * URLs are routed by their ref or referrer query parameter. Returning true consumes the load and
 * false lets the WebView load it. Document links go to the PDF activity or the listener, chosen by
 * the same referrer parameter.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.ViewBinderRegistry;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.readers.ReaderWebViewClient;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HpubSinglePageWebClient extends ReaderWebViewClient {

    ReaderHelper tracker;

    public static final String TAG = HpubSinglePageWebClient.class.getSimpleName();

    private final FragmentActivity activity;
    private final String issueId;
    private final String publicationId;
    private HpubSinglePageWebView webView;
    /**
     * A load of exactly this string is consumed with no action, so the page's own URL never
     * reaches the handlers below.
     */
    private String initialUrl;

    /**
     * Taken once from the web view in the constructor; a listener set on the web view later is not
     * seen here.
     */
    private WebViewCallback listener;

    /**
     * Constructor.
     */
    public HpubSinglePageWebClient(String pubId, String issueId, HpubSinglePageWebView webView, FragmentActivity activity, String initialUrl) {
        super(activity, webView, webView.getContext());
        ViewBinderRegistry.bindComponent(this);

        this.activity = activity;
        this.issueId = issueId;
        this.publicationId = pubId;
        this.webView = webView;
        this.initialUrl = initialUrl;

        this.listener = webView.getListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //send an event back for each url load
        tracker.trackEvent(new PPIssue(this.publicationId, this.issueId), "hpub", "url", null);

        // The event has already been tracked, so loads consumed here are counted as well.
        if (super.shouldOverrideUrlLoading(view, url) || url.equals(initialUrl)) {
            return true;
        }

        //if url is mailto, pass it to the listener
        if (isMailto(url)) {
            listener.onMailtoLink(url);
            return true;
        }

        //file urls are handled locally, other urls by their query parameters
        try {

            // A URL whose protocol java.net.URL does not know throws MalformedURLException; the
            // error is logged and the method returns false, so the WebView loads the URL itself.
            URL targetUrl = new URL(url);
            if (targetUrl.getProtocol().equals("file")) {
                return handleFileUrl(url, targetUrl);
            } else {
                return handleQueryLink(url, targetUrl);
            }

        } catch (MalformedURLException e) {
            Logger.logDebug("HPubSinglePageWebClient - URL_DATA " + e.getMessage());
        }

        return false;
    }

    /**
     * Handle external links with query parameters.
     *
     * @param url
     * @param targetUrl
     * @return
     */
    private boolean handleQueryLink(String url, URL targetUrl) {
        // getQuery is null when the URL has no '?', and then nothing is handled.
        String query = targetUrl.getQuery();
        if (query != null) {
            Map<String, String> params = parseQuery(query);
            // Highlight links are checked first; because of the short-circuit, a URL carrying both
            // ref=hl and a referrer is treated only as a highlight.
            return handleHighlightRef(params, url, query) || handleReferrerLink(params, url, targetUrl);
        }
        return false;
    }

    /**
     * Handle highlight links.
     *
     * @param params
     * @param url
     * @param query
     * @return
     */
    private boolean handleHighlightRef(Map<String, String> params, String url, String query) {
        String ref = params.get("ref");
        // Matched without regard to case, so ref=HL also counts as a highlight.
        if (!StringUtils.isNullOrEmpty(ref) && ref.toLowerCase().equals("hl")) {
            url = url.replace("?" + query, buildQueryString(params));
            listener.onHighlightLink(url);
            return true;
        }
        return false;
    }

    /**
     * Handle referrer links.
     *
     * @param params
     * @param url
     * @param targetUrl
     * @return
     */
    private boolean handleReferrerLink(Map<String, String> params, String url, URL targetUrl) {
        String referrer = params.get("referrer");
        if (!StringUtils.isNullOrEmpty(referrer)) {
            Uri uri = Uri.parse(url);
            // Unknown referrer values fall through to false, so the WebView loads the URL; the
            // header and baker values open in-app activities, and safari hands the URL to another
            // app.
            switch (referrer.toLowerCase()) {
                case "header":
                    openActivity(uri, PPHeaderActivity.class);
                    return true;
                case "baker":
                    openActivity(uri, PPBrowserActivity.class);
                    return true;
                case "safari":
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK starts the external app in its own task; the listener is told only
                    // after startActivity returns.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    listener.onExternalLinkOpened(url);
                    return true;
            }
        }
        return false;
    }

    /**
     * Build back the query string.
     *
     * @param params
     * @return
     */
    private String buildQueryString(Map<String, String> params) {
        String buildQueryString = "";
        // Removes ref from the caller's map itself, not from a copy.
        params.remove("ref");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys and values go back in decoded form, without re-encoding.
            buildQueryString += entry.getKey() + "=" + entry.getValue() + "&";
        }

        //remove last "&"
        if (!buildQueryString.isEmpty()) {
            // Example: a=1&b=2& becomes ?a=1&b=2; an empty map gives an empty string, so no '?' is
            // added.
            buildQueryString = "?" + buildQueryString.substring(0, buildQueryString.length() - 1);
        }
        return buildQueryString;
    }

    /**
     * Handle internal file links.
     *
     * @param url
     * @param targetUrl
     * @return
     */
    private boolean handleFileUrl(String url, URL targetUrl) {
        Uri uri = Uri.parse(url);
        // A link to a page of the book takes priority over any local file handling.
        return handlePageLink(uri) || handleLocalFile(url, targetUrl, uri);
    }

    /**
     * Handle links to pages.
     *
     * @param uri
     * @return
     */
    private boolean handlePageLink(Uri uri) {
        int index = findPageIndex(uri);
        if (index != -1) {
            // Null when the URL has no '#' part; it is passed to the listener as is.
            String fragment = uri.getFragment();
            listener.onPageLinkClicked(index, fragment);
            return true;
        }
        return false;
    }

    /**
     * Search for the page in the contents of the book json.
     *
     * @param uri
     * @return
     */
    private int findPageIndex(Uri uri) {
        String fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        int position = webView.getBookJson().getContents().indexOf(fileName);
        Log.d(TAG, "Index to load: " + position + ", page: " + fileName);
        return position;
    }

    /**
     * Handle local content.
     *
     * @param url
     * @param targetUrl
     * @param uri
     * @return
     */
    private boolean handleLocalFile(String url, URL targetUrl, Uri uri) {
        // URL.getPath returns the path without percent-decoding, so the existence check uses the
        // raw path text; a missing file returns false and the WebView loads the URL.
        File file = new File(targetUrl.getPath());
        if (!file.exists()) {
            return false;
        }

        // Only existing files reach this point; video URLs open the in-app player, and the rest go
        // on to the referrer check.
        if (AppPaths.isVideoUrl(url)) {
            openVideoPlayer(uri);
            return true;
        } else {
            return handleBakerLink(targetUrl, uri);
        }
    }

    /**
     * Handle baker links.
     *
     * @param targetUrl
     * @param uri
     * @return
     */
    private boolean handleBakerLink(URL targetUrl, Uri uri) {
        String referrer = getReferrerFromUrl(targetUrl);
        // Only a baker referrer, in any case, opens the browser activity; any other referrer, or
        // none, returns false.
        if (referrer != null && !StringUtils.isNullOrEmpty(referrer) && referrer.toLowerCase().equals("baker")) {
            openActivity(uri, PPBrowserActivity.class);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Open an activity.
     *
     * @param uri
     * @param type
     */
    private void openActivity(Uri uri, Class type) {
        // With no activity nothing opens, yet the callers still return true, so the link is
        // consumed.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, type);
        intent.setData(uri);
        DisplayUtils.launchActivity(activity, intent);
    }

    /**
     * Extract the referrer param from an URL if there is one anywhere.
     *
     * @param targetUrl
     * @return
     */
    private String getReferrerFromUrl(URL targetUrl) {
        return getReferrerFromQuery(targetUrl.getQuery());
    }

    /**
     * Extract the referrer param by parsing the query string and searching for the param.
     *
     * @param query
     * @return
     */
    private String getReferrerFromQuery(String query) {
        // A null or empty query gives an empty map, so the result is null.
        return parseQuery(query).get("referrer");
    }

    /**
     * Open the video player.
     *
     * @param uri
     */
    private void openVideoPlayer(Uri uri) {
        // Started from the web view's context rather than from the stored activity.
        Context context = webView.getContext();
        Intent intent = new Intent(context, PPFolioVideoPlayerActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Get if an URL is a mailto:
     *
     * @param url
     * @return
     */
    private boolean isMailto(String url) {
        return url.startsWith("mailto:");
    }

    /**
     * Parse the query string and breaks it up into actual key value pairs.
     *
     * @param querystring
     * @return
     */
    private Map<String, String> parseQuery(String querystring) {
        // LinkedHashMap keeps the parameters in query order for buildQueryString; a repeated key
        // keeps its first position but takes the last value.
        Map<String, String> map = new LinkedHashMap<>();

        Log.d(TAG, "URL QUERY RAW: " + querystring);
        if (querystring != null && !querystring.isEmpty()) {

            String[] pairs = querystring.split("&");
            Log.d(TAG, "URL QUERY PAIRS COUNT: " + pairs.length);
            for (String pair : pairs) {
                if (pairs.length > 0) {
                    Log.d(TAG, "SPLITTING URL QUERY PAIR " + pair);
                    int equalSign = pair.indexOf("=");
                    // Pairs without '=' are dropped, so a&b=2 gives only b=2, while a= maps a to
                    // an empty string.
                    if (equalSign > -1) {
                        try {
                            // URLDecoder turns '+' into a space and decodes %XX escapes in both
                            // key and value.
                            String key = URLDecoder.decode(pair.substring(0, equalSign), "UTF-8");
                            String value = URLDecoder.decode(pair.substring(equalSign + 1), "UTF-8");
                            map.put(key, value);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return map;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The cast requires this client to be set only on an HpubSinglePageWebView.
        super.onPageFinished(view, url);
        ((HpubSinglePageWebView) view).onPageFinishedLoading();
    }

    @Override
    protected boolean handleDocumentUri(WebView view, URI uri) {
        String referrer = getReferrerFromQuery(uri.getQuery());
        if (referrer != null && !StringUtils.isNullOrEmpty(referrer) && referrer.toLowerCase().equals("baker")) {
            // Always consumed: baker-referred documents open in the PDF activity by path, and all
            // other documents go to the listener.
            PPSimplePDFActivity.start(activity, uri.getPath());
        } else {
            listener.onDocumentLink(uri.getPath());
        }
        return true;
    }
}
