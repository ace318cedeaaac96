/*
 * Supplies the child views a ViewSwitcher asks for when it is given this factory: each is a new
 * ImageView that fills its parent and crops the image around its centre, so it covers the area
 * without distortion.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Makes the full-size, centre-cropped images of the blurred background switcher.
 */
public class ImageViewFactory implements ViewSwitcher.ViewFactory {
    private final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // FrameLayout parameters, because ViewSwitcher is a FrameLayout.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
