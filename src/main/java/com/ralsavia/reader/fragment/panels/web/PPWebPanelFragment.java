/*
 * Hosts a web page as a reader panel. On attach it works out the URL to load. Its content view
 * swaps between a freshly built PPWebView and an offline message; the message appears only for
 * http(s) URLs while connectivity is down. Connection results from the application, resource
 * updates and download progress from the resource handle, and configuration broadcasts are all
 * passed to the page as JavaScript wrapped in try/catch. Lifecycle and panel callbacks pause,
 * resume or blank the page, and touches on either view feed a swipe gesture detector chosen by the
 * configured panel orientation.
 */
package com.ralsavia.reader.fragment.panels.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.ActionBarHost;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.webclient.FullscreenChromeClient;
import com.ralsavia.reader.webclient.RalsaviaWebViewClient;
import com.ralsavia.reader.fragment.panels.HorizontalSwipeListener;
import com.ralsavia.reader.fragment.panels.PPPanelFragment;
import com.ralsavia.reader.fragment.panels.VerticalSwipeListener;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.model.events.ClearContentEvent;
import com.ralsavia.reader.model.playback.ConnectionListener;
import com.ralsavia.reader.model.playback.PanelPlaybackState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DownloadCallback;
import com.ralsavia.reader.util.ScrollChangeListener;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.loader.ResourceHandle;
import com.ralsavia.reader.util.resources.PendingResource;
import com.ralsavia.reader.util.resources.ResourceManager;
import com.ralsavia.reader.util.resources.ResourceUpdateListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel that shows a URL in a PPWebView. For http URLs without connectivity it shows an offline
 * message instead. It forwards connection, resource and download events to the page's Ralsavia
 * script object.
 */
public class PPWebPanelFragment extends PPPanelFragment implements ConnectionListener, ResourceUpdateListener, StringCallback {
    /**
     * Replaced on each attachWebView and nulled by destroyWebView, which is why nearly every use
     * checks for null first.
     */
    private PPWebView webView;
    /**
     * Built lazily on the first offline display and reused after that.
     */
    private TextView errorView;
    /**
     * The panel URL as given; passed to the chrome and web view clients and used in log lines.
     */
    private String originalUrl;
    /**
     * The URL actually loaded: the content URL, with its fragment dropped on non-legacy devices.
     */
    private String loadUrl;
    private ResourceManager resourceManager;
    private boolean pendingActive;
    /**
     * Created in onCreateView; it supplies the issue whose download progress is reported to the
     * page.
     */
    private ResourceHandle resourceHandle;
    private ScreenStateReceiver screenReceiver;
    private IntentFilter screenFilter;
    private FullscreenChromeClient chromeClient;
    private GestureDetectorCompat gestureDetector;
    private boolean keepAlive;
    private FrameLayout contentContainer;
    /**
     * Resources awaited by URL; onResourceUpdated resolves and removes a matching entry instead of
     * notifying the page.
     */
    private final Map<String, PendingResource> pendingResources = new HashMap<>();
    private ReaderApplication readerApp;
    private boolean loaded = false;

    /**
     * Registered in onAttach and unregistered in onDetach.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                // The try/catch keeps pages without Ralsavia.onConfigurationUpdated from raising
                // script errors.
                webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
            }
        }
    };

    public static PPWebPanelFragment newInstance(PanelDescriptor item, int backgroundColor, boolean isContext) {
        PPWebPanelFragment result = new PPWebPanelFragment();
        PPPanelFragment.applyDescriptor(item, backgroundColor, isContext, result);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both come from the base class: originalUrl keeps the panel form, and loadUrl may be
        // trimmed below.
        originalUrl = getPanelUrl();
        loadUrl = getContentUrl();
        // drop the url fragment before loading
        if (!AppPaths.isLegacyDevice()) {
            Uri uri = Uri.parse(loadUrl);
            loadUrl = loadUrl.replace('#' + uri.getEncodedFragment(), "");
        }

        readerApp = (ReaderApplication) getActivity().getApplication();
        resourceManager = readerApp.getResourceManager();

        // Only built here if none exists yet; onCreateView may later replace it through
        // attachWebView.
        if (webView == null) {
            createWebView((AppCompatActivity) activity);
        }

        GestureDetector.SimpleOnGestureListener listener;
        // Only a value of "vertical", in any case, picks vertical swipes; a missing or different
        // value falls back to horizontal.
        String orientation = appModel.getConfigValue("newsstand-panels-orientation");
        if (!StringUtils.isEmpty(orientation) && orientation.equalsIgnoreCase("vertical")) {
            listener = new VerticalSwipeListener(this);
        } else {
            listener = new HorizontalSwipeListener(this);
        }
        gestureDetector = new GestureDetectorCompat(activity, listener);

        LocalBroadcastManager.getInstance(activity).registerReceiver(configReceiver, new IntentFilter("FirebaseService.configurationUpdate"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The screen receiver is registered in onResume and unregistered in onPause, and only
        // tracks whether the screen is on.
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenStateReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except Home triggers a menu rebuild, and true is returned for all items,
        // marking each selection as handled.
        if (item.getItemId() != android.R.id.home && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be inflated before updateContentView, which does nothing while the container is
        // null.
        contentContainer = (FrameLayout) inflater.inflate(R.layout.panel_fragment_content, container, false);
        updateContentView();
        // A new handle per view creation; its listener is removed again in onDestroy.
        resourceHandle = PdfLoader.getInstance().createResourceHandle(readerApp);
        resourceHandle.addListener(this);
        // Removing before adding keeps this fragment registered once on the application even if
        // the view is created again.
        readerApp.removeListener(this);
        readerApp.addListener(this);
        return contentContainer;
    }

    /**
     * For http URLs the container shows the web view when connected and the offline message
     * otherwise; for any other URL it always shows the web view.
     */
    private void updateContentView() {
        if (contentContainer != null) {
            if (isOnlineUrl()) {
                if (DisplayUtils.getConnectivity().isConnected()) {
                    removeFromContent(errorView);
                    attachWebView();
                } else {
                    removeFromContent(webView);
                    showOfflineError();
                }
            } else {
                attachWebView();
            }
        }
    }

    private boolean isOnlineUrl() {
        // Matches on the prefix only, so both http and https count, and null or empty never does.
        return !StringUtils.isEmpty(loadUrl) && loadUrl.startsWith("http");
    }

    /**
     * Removes the child only when its parent is this container; null and views held elsewhere are
     * ignored.
     */
    private void removeFromContent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent == contentContainer) {
                FrameLayout parentLayout = (FrameLayout) parent;
                parentLayout.removeView(child);
            }
        }
    }

    private void attachWebView() {
        // Each call swaps in a new web view, which loads loadUrl again; the old one is destroyed.
        removeFromContent(webView);
        destroyWebView();
        // The container's context is cast, so it must be an AppCompatActivity.
        createWebView((AppCompatActivity) contentContainer.getContext());
        contentContainer.addView(webView);
    }

    private void showOfflineError() {
        // Detached first so a repeated call does not add a view that already has a parent.
        removeFromContent(errorView);
        if (errorView == null) {
            FragmentActivity activity = getActivity();
            errorView = new TextView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(lp);
            errorView.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(35);
            errorView.setPadding(padding, padding, padding, padding);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            float[] hsv = new float[3];
            int backgroundColor = getBackgroundColor();
            Color.colorToHSV(backgroundColor, hsv);
            int textColorId;
            // Text contrasts with the background's HSV value: below 0.3 gives white, anything else
            // black; for example grey #333333 has value 0.2 and gets white text.
            if (hsv[2] < 0.3) {
                textColorId = R.color.white;
            } else {
                textColorId = R.color.black;
            }
            int textColor = ColorUtils.getColor(getContext(), textColorId);
            errorView.setTextColor(textColor);

            errorView.setText(R.string.reader_loadingErrorWhileOffline);
            errorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Reports the touch as consumed only when a detector exists and did not
                    // recognise the event; recognised gestures and the no-detector case return
                    // false.
                    return gestureDetector != null && !gestureDetector.onTouchEvent(event);
                }
            });
        }
        contentContainer.addView(errorView);
    }

    /**
     * Each call builds and configures a new view and starts loading loadUrl at once.
     */
    private void createWebView(AppCompatActivity activity) {
        webView = new PPWebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setTag(this);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // Third-party cookies are only enabled when the hardware layer is enabled as well.
        if (AppPaths.isHardwareLayerEnabled()) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (AppPaths.acceptsThirdPartyCookies()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        }

        ActionBar supportActionBar = null;
        // A NullPointerException from the action bar lookup is printed, and the chrome client then
        // receives null.
        try {
            supportActionBar = activity.getSupportActionBar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        chromeClient = new FullscreenChromeClient(webView,
                activity.findViewById(R.id.newsstand_fullscreen_content),
                supportActionBar, originalUrl);

        webView.setWebChromeClient(chromeClient);
        // Lets the web view client blank the page through clearContent.
        Runnable clearContentRunner = new Runnable() {
            @Override
            public void run() {
                clearContent();
            }
        };
        webView.setWebViewClient(new RalsaviaWebViewClient(activity, this, webView, originalUrl, isContextPanel(), clearContentRunner));
        webView.setBackgroundColor(getBackgroundColor());
        // Loading starts before the scroll fade and the touch handler are set up.
        webView.loadUrl(loadUrl);
        setupActionBarFade();
        setTouchHandler();
    }

    /**
     * Fades the actionbar while the webview scrolls.
     */
    private void setupActionBarFade() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof PPBrowserActivity || activity instanceof PPHeaderActivity) {
            ActionBarHost host = (ActionBarHost) activity;
            ColorDrawable backgroundDrawable = host.getActionBarBackground();
            int alpha = backgroundDrawable != null ? backgroundDrawable.getAlpha() : 255;
            // Only an already translucent background is faded; an opaque one, or a missing
            // drawable counted as alpha 255, is left alone.
            if (alpha < 255) {
                int color = AppPaths.getDrawableColor(backgroundDrawable);
                // The colour is made opaque and the new drawable starts fully transparent, so
                // scrolling alone sets how visible it is.
                color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
                ColorDrawable drawable = new ColorDrawable(color);
                drawable.setAlpha(0);
                ActionBar actionBar = host.getSupportActionBar();
                if (actionBar == null) {
                    return;
                }
                actionBar.setBackgroundDrawable(drawable);
                webView.setOnScrollChangedListener(new ScrollChangeListener(){
                    @Override
                    public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                        // Alpha grows linearly with the clamped scroll: at 170dp of the 340dp
                        // limit it is 127, and at or past the limit it is 255.
                        int scrollLimit = DisplayUtils.dpToPx(340);
                        y = Math.min(Math.max(y, 0), scrollLimit);
                        int alpha = (int) ((float) y / scrollLimit * 255f);
                        drawable.setAlpha(alpha);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        // Playback hears about the resume even when no web view exists.
        playbackController.fire(PanelPlaybackState.PageEvent.RESUME.getValue());
        if (getActivity() != null) {
            // Paired with the unregister in onPause, so screen changes are tracked only while
            // resumed.
            getActivity().registerReceiver(screenReceiver, screenFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackController.fire(PanelPlaybackState.PageEvent.PAUSE.getValue());
        if (webView != null) {
            // reload iframes so that embedded media stops playing
            webView.loadUrl("javascript:$(\"iframe\").each(function() {var src= $(this).attr('src');$(this).attr('src',src);});");
        }
        // Reads the last state the receiver saw; it starts as screen on.
        if (screenReceiver.screenOn) {
            getActivity().invalidateOptionsMenu();
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // resourceHandle is only set in onCreateView; listeners are removed before the page is
        // blanked.
        resourceHandle.removeListener(this);
        readerApp.removeListener(this);
        clearContent();
        super.onDestroy();
    }

    private void sendPageChangeBroadcast() {
        Intent pageChange = new Intent("com.ralsavia.reader.util.home.internalPageChange");
        pageChange.putExtra("bc_calling_time", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(pageChange);
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void openInBrowser() {
        if (webView != null) {
            String url = webView.getUrl();
            if (url != null) {
                // The current fragment is cut off, then a fixed marker fragment is appended before
                // the URL is handed to the external opener.
                url = url.replace('#' + Uri.parse(url).getFragment(), "");
                DisplayUtils.openUrl(getActivity(), url + "#ppbt=safari");
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDetach() {
        if (resourceManager != null) {
            resourceManager.removeListener(this);
        }
        // Undoes the config receiver registration made in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(configReceiver);
        super.onDetach();
    }


    @Override
    public void onVisibilityChanged(boolean isVisible) {
        keepAlive = isVisible;
    }

    @Override
    public boolean allowsSwipe() {
        // Swipes are allowed only without the hardware layer and while the page is fullscreen; a
        // refusal also blanks the page through clearContent.
        boolean result = !AppPaths.isHardwareLayerEnabled() && chromeClient.isFullscreen();
        if (!result) {
            clearContent();
        }
        return result;
    }

    @Override
    public void onPanelShown() {
        if (webView != null) {
            // The try/catch keeps pages without these Ralsavia functions from raising script
            // errors.
            webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        }
    }

    @Override
    public void onPanelHidden() {
        if (webView != null) {
            webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
        }
    }

    /**
     * Posts to the view's message queue and checks webView again inside, since it may be destroyed
     * or replaced before the runnable runs. An exception inside the command is logged to the page
     * console with the event name.
     */
    private void executeJsCommand(final String eventName, final String command) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        String jsString = "javascript:try{" + command + "}catch(e){console.log('exception firing " + eventName + " Ralsavia event from native');};";
                        Logger.logDebug("PPWebPanelFragment.executeJsCommandToWebView - webview: " + originalUrl + "; command: " + jsString);
                        webView.loadUrl(jsString);
                    }
                }
            });
        }
    }

    @Override
    public void onResourceUpdated(String url, String localPath) {
        // A waiting PendingResource takes the update and is removed, so it resolves at most once;
        // otherwise the page is told, with url and localPath inserted into single quotes as they
        // are.
        PendingResource pr = pendingResources.remove(url);
        if (pr != null) {
            pr.resolve(localPath);
        } else {
            executeJsCommand("onResourceUpdated", String.format("Paperlit.onResourceUpdated('%s','%s');", url, localPath));
        }
    }

    /**
     * Keeps only the latest screen on/off state; other actions and a null action leave it
     * unchanged.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        public boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    }

    private void setTouchHandler() {
        if (webView != null) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On legacy devices every touch re-applies the hardware layer.
                    if (AppPaths.isLegacyDevice()) {
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    if (gestureDetector != null) {
                        gestureDetector.onTouchEvent(event);
                    }
                    // The detector sees every event, but only ACTION_CANCEL is reported as
                    // consumed, so the web view still handles the rest.
                    return event.getAction() == MotionEvent.ACTION_CANCEL;
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString() + " {position= " + position + "} {url= " + originalUrl + "} ";
    }

    @Override
    public void onViewportChanged(final int progress, final float minutesRemaining, final float speed) {
        // The page is only notified once playback is ready. Progress 100 sends completion with the
        // issue and publication ids; any other value sends a progress update that also carries
        // minutes remaining and speed.
        playbackController.whenReady(new DownloadCallback(){
            @Override
            public void onReady() {
                final PPIssue issue = resourceHandle.getIssue();
                if (progress == 100) {
                    executeJsCommand("onIssueDownloadComplete", "Ralsavia.onIssueDownloadComplete('" + issue.getIssueId() + "', '" + issue.getPublicationId() + "');");
                } else {
                    executeJsCommand("onIssueDownloadProgress", "Ralsavia.onIssueDownloadProgress('" + issue.getIssueId() + "', '" + issue.getPublicationId() + "', " + minutesRemaining + ", " + speed + ");");
                }
            }
        });
    }


    public void clearContent() {
        if (webView != null) {
            if (AppPaths.isLegacyDevice()) {
                webView.onPause();
            }
            // The page is blanked by loading about:blank rather than destroying the view, then a
            // ClearContentEvent is dispatched; nothing happens without a web view.
            webView.loadUrl("about:blank");
            dispatchEvent(new ClearContentEvent(this));
        }
    }

    @Override
    public void onReset() {

    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }


    @Override
    public void onResult(String result) {
        // For http URLs a connection result rebuilds the content, which reloads the page or shows
        // the offline message; the result is then passed to the page in single quotes.
        if (isOnlineUrl()){
            updateContentView();
        }
        if (webView != null) {
            executeJsCommand("onConnectionChange", "Ralsavia.onConnectionChange('" + result + "');");
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            // Clearing the field after destroy lets every null check elsewhere skip the dead view.
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void setActive(boolean active) {
        // Activation sends the page-change broadcast when an activation is pending or the page is
        // not marked loaded; deactivation only updates the base state.
        if (active && (pendingActive || !isLoaded())) {
            sendPageChangeBroadcast();
        }
        super.setActive(active);
    }
}
