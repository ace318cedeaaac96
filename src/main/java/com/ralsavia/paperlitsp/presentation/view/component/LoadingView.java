/*
 * A process-wide singleton with at most one overlay: show removes the current one, then adds a
 * translucent frame with a centred spinner to the activity's content view, and hide detaches it
 * from whatever parent holds it. Showing it in a second activity therefore removes it from the
 * first.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One shared full-screen loading overlay, put over an activity's content while it waits.
 */
public class LoadingView {
    private static final LoadingView INSTANCE = new LoadingView();
    private View overlay;

    public static LoadingView get() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        hide();
        FrameLayout frame = new FrameLayout(activity);
        // Semi-transparent black; being clickable, the frame takes the taps so the content beneath
        // gets none while it waits.
        frame.setBackgroundColor(0x66000000);
        frame.setClickable(true);
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame);
        overlay = frame;
    }

    public void hide() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
