package com.ralsavia.readers.ui;

/**
 * The page view of a reader, as its UI controller drives it.
 */
public interface ReaderNavigator {
    /**
     * @param pageIndex zero-based
     */
    void goToPage(int pageIndex, boolean fromScrubber);

    void setTouchListener(TouchAreaListener listener);

    void onPause();

    void onResume();
}
