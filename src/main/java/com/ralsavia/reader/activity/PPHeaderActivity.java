package com.ralsavia.reader.activity;

import android.graphics.drawable.ColorDrawable;

/**
 * The browser screen for links marked referrer=header: the header bar is translucent, so a web
 * panel shown in it may fade the bar in as its page scrolls.
 */
public class PPHeaderActivity extends PPBrowserActivity {
    @Override
    protected ColorDrawable createActionBarBackground() {
        ColorDrawable drawable = super.createActionBarBackground();
        drawable.setAlpha(0xcc);
        return drawable;
    }
}
