/*
 * Notified of viewport changes by page, top and scale, and of resets.
 */
package com.ralsavia.reader.util;

public interface PageScrollListener {

    void onViewportChanged(int page, float top, float scale);

    void onReset();
}
