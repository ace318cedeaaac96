package com.ralsavia.paperlitsp.internal.callback;

import android.view.View;

/**
 * Receives a configuration value now and whenever it changes. The owner view, which may be null,
 * is the one whose unbinding drops the callback.
 */
public abstract class ValueCallback {
    private final View owner;

    public ValueCallback(View owner) {
        this.owner = owner;
    }

    public View getOwner() {
        return owner;
    }

    public abstract void onValue(Object value);
}
