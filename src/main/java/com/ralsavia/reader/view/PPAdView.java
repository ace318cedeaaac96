package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of an ad banner. No ad network is linked, so it stays empty.
 */
public class PPAdView extends FrameLayout {

    public PPAdView(Context context) {
        super(context);
    }

    public PPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
