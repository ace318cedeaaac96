package com.ralsavia.reader.view;

/**
 * A pager of panels whose page changes come from swipes.
 */
public interface PanelPager {

    void setEnableGoNativeNext(boolean enableGoNativeNext);

    void setEnableGoNativePrev(boolean enableGoNativePrev);

    void setCurrentItemOnSwipe(int item);

    int getCurrentItem();
}
