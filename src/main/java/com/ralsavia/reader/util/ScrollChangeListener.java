/*
 * Receives a view's new scroll offsets together with its previous ones.
 */
package com.ralsavia.reader.util;

import android.view.View;

public interface ScrollChangeListener {

    void onScrollChanged(View view, int x, int y, int oldX, int oldY);
}
