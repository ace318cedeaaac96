package com.ralsavia.paperlitcore.configuration;

import android.view.View;

import com.ralsavia.paperlitsp.internal.callback.ValueCallback;

/**
 * Binds views and callbacks to the values of the remote configuration. Each key is a string
 * resource whose value is the configuration key's name.
 */
public interface ConfigBinder {

    /**
     * Calls back now when the value is known, and on every change.
     */
    void bind(int keyRes, ValueCallback callback);

    /**
     * Sets the view's background colour from the value.
     */
    void bindView(int keyRes, View view);

    /**
     * Applies the colour: the text colour of a TextView for the tint keys, else the background.
     */
    void bindColor(int keyRes, View view);

    /**
     * Drops every binding and callback the view owns.
     */
    void unbindView(View view);

    /**
     * Drops every binding.
     */
    void clear();

    default void observe(int keyRes, ValueCallback callback) {
        bind(keyRes, callback);
    }

    default void releaseView(View view) {
        unbindView(view);
    }
}
