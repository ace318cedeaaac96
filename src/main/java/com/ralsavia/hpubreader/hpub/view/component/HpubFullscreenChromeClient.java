/*
 * Routes a WebView's request to show a custom view, such as an HTML5 video, either into the
 * layout's inline video area or out to an external player app. When AppPaths reports inline video
 * support, the custom frame is added to the video container, the two web views are hidden and the
 * top and bottom touch areas are removed. Otherwise the video URI is read by reflection from the
 * player's private fields and sent to another app with an ACTION_VIEW intent. onHideCustomView
 * undoes the inline case using the container and callback saved at show time. If no view was shown
 * first, it only makes the touch areas visible again.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.util.AppPaths;

import java.lang.reflect.Field;

class HpubFullscreenChromeClient extends WebChromeClient {

    public static final String TAG = HpubFullscreenChromeClient.class.getSimpleName();

    /**
     * Stored only when the shown view is a FrameLayout, and told in onHideCustomView that the
     * custom view has gone.
     */
    private CustomViewCallback customViewCallback;
    private View rootView;
    /**
     * Looked up from rootView at each show and null until the first one; onHideCustomView checks
     * it before touching the video container.
     */
    private ViewGroup contentContainer;
    private final Activity activity;

    /**
     * Constructor
     */
    public HpubFullscreenChromeClient(Activity activity, View rootView) {
        super();
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "consoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        contentContainer = rootView.findViewById(R.id.container);

        // Any view that is not a FrameLayout is ignored: no callback is stored and nothing is
        // shown.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            customViewCallback = callback;

            // Inline video: show the custom view inside the video container
            if (AppPaths.hasInlineVideoSupport()) {

                showVideoContainer();

                // By this point showVideoContainer has already hidden the web views, so the frame
                // added here fills the now visible video area.
                ViewGroup videoContainer = contentContainer.findViewById(R.id.video);
                videoContainer.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Hide Touch Areas for the player video
                hideTouchAreas();

                // Otherwise read the video uri and hand it to an external player
            } else {

                Uri uri = null;

                // HTML5VideoFullScreen implementation
                if (AppPaths.usesHtml5VideoFullScreen()) {

                    try {
                        // Reads the hidden outer instance (this$0) of the focused surface view,
                        // then the mUri field declared on that outer class's superclass; if any
                        // class or field lookup fails, the error is printed and uri stays null.
                        Class<?> outClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                        Field thisField = outClass.getDeclaredField("this$0");
                        thisField.setAccessible(true);
                        Object value = thisField.get(frame.getFocusedChild());
                        Field uriField = thisField.getType().getSuperclass().getDeclaredField("mUri");
                        uriField.setAccessible(true);
                        uri = (Uri) uriField.get(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Standard video view implementation
                } else {

                    // The URI can be read only when the focused child is a VideoView; for any
                    // other child, uri stays null and no intent is sent.
                    View focusedChild = frame.getFocusedChild();
                    if (focusedChild instanceof VideoView) {
                        VideoView videoView = (VideoView) focusedChild;
                        try {
                            // mUri is a private field of VideoView, so it must be made accessible
                            // before reading; a failed lookup leaves uri null.
                            Field uriField = VideoView.class.getDeclaredField("mUri");
                            uriField.setAccessible(true);
                            uri = (Uri) uriField.get(videoView);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Without the video's URI no player can take the intent.
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        // Null when the last shown view was not a FrameLayout.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        if (this.activity != null && contentContainer != null) {
            hideVideoContainer();
            clearVideoContainer();
        }

        // Runs on every hide, even when no inline video was shown.
        showTouchAreas();
    }

    /**
     * Shows ui touch areas.
     */
    private void showTouchAreas() {
        // These views are looked up on the activity, not on rootView, so they must exist in the
        // activity's own layout.
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.VISIBLE);
    }

    /**
     * Hides ui touch areas.
     */
    private void hideTouchAreas() {
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.GONE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.GONE);
    }

    /**
     * Shows the video container
     */
    private void showVideoContainer() {
        // All three views must be descendants of R.id.container, since they are looked up there.
        contentContainer.findViewById(R.id.webcontent).setVisibility(View.GONE);
        contentContainer.findViewById(R.id.pageWebView).setVisibility(View.GONE);
        contentContainer.findViewById(R.id.video).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the video container
     */
    private void hideVideoContainer() {
        contentContainer.findViewById(R.id.webcontent).setVisibility(View.VISIBLE);
        contentContainer.findViewById(R.id.pageWebView).setVisibility(View.VISIBLE);
        contentContainer.findViewById(R.id.video).setVisibility(View.GONE);
    }

    /**
     * Clears the video container
     */
    private void clearVideoContainer() {
        // Removing all children detaches the frame added in onShowCustomView.
        ViewGroup videoContainer = contentContainer.findViewById(R.id.video);
        videoContainer.removeAllViews();
    }
}
