package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows or hides the home's loading overlay. Hiding also detaches it, which tells onResume that
 * loading is over; showing puts it back on top.
 */
public class LoadingVisibilityRunnable implements Runnable {
    private final View loadingLayout;
    private final PPNativeHomeActivity activity;
    private final int visibility;

    public LoadingVisibilityRunnable(View loadingLayout, PPNativeHomeActivity activity, int visibility) {
        this.loadingLayout = loadingLayout;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        loadingLayout.setVisibility(visibility);
        ViewGroup parent = (ViewGroup) loadingLayout.getParent();
        if (visibility == View.GONE) {
            if (parent != null) {
                parent.removeView(loadingLayout);
            }
        } else if (parent == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loadingLayout);
        }
    }
}
