package com.ralsavia.reader.activity;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;

/**
 * An activity whose action bar a web panel may fade in while its page scrolls.
 */
public interface ActionBarHost {
    /**
     * The bar's current background; null counts as opaque.
     */
    ColorDrawable getActionBarBackground();

    ActionBar getSupportActionBar();
}
