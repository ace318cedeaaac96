package com.ralsavia.reader.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

/**
 * Turns vertical swipes into page changes of a VerticalViewPager. A move to the next or previous
 * page happens only while the panel on show allows that direction; each change uses up the
 * permission, so one gesture moves one page.
 */
public class SwipeController {

    private boolean enableGoNativeNext;
    private boolean enableGoNativePrev;
    private boolean enableSwipeBetweenSections = true;
    private boolean enablePageChangeOnFling = true;
    private boolean touchEnabled = true;

    private float startY;
    private long startTime;
    private boolean tracking;

    public void setEnableGoNativeNext(boolean enableGoNativeNext) {
        this.enableGoNativeNext = enableGoNativeNext;
    }

    public void setEnableGoNativePrev(boolean enableGoNativePrev) {
        this.enableGoNativePrev = enableGoNativePrev;
    }

    public void setEnableSwipeBetweenSections(boolean enableSwipeBetweenSections) {
        this.enableSwipeBetweenSections = enableSwipeBetweenSections;
    }

    public void setEnablePageChangeOnFling(boolean enablePageChangeOnFling) {
        this.enablePageChangeOnFling = enablePageChangeOnFling;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Moves the pager to the item, animated, when swiping between sections is on and the panel
     * allows going that way.
     */
    public void setCurrentItemOnSwipe(VerticalViewPager pager, int item) {
        int current = pager.getCurrentItem();
        boolean allowed = item > current ? enableGoNativeNext : item < current && enableGoNativePrev;
        if (!enableSwipeBetweenSections || !allowed || pager.getAdapter() == null
                || item < 0 || item >= pager.getAdapter().getCount()) {
            return;
        }
        enableGoNativeNext = false;
        enableGoNativePrev = false;
        pager.setCurrentItem(item, true);
    }

    /**
     * Follows a gesture from down to up. On release, a drag past half the pager's height, or a
     * fling when page changes on fling are on, moves to the next page (finger moved up) or the
     * previous one (finger moved down).
     */
    public void handleInterceptTouchEvent(VerticalViewPager pager, MotionEvent ev, float y, int scrollY) {
        if (!touchEnabled) {
            tracking = false;
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                startTime = ev.getEventTime();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float distance = startY - y;
                    if (isDrag(pager, distance) || (enablePageChangeOnFling && isFling(pager, distance, ev.getEventTime()))) {
                        setCurrentItemOnSwipe(pager, pager.getCurrentItem() + (distance > 0 ? 1 : -1));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
    }

    private boolean isDrag(VerticalViewPager pager, float distance) {
        return pager.getHeight() > 0 && Math.abs(distance) > pager.getHeight() / 2f;
    }

    private boolean isFling(VerticalViewPager pager, float distance, long endTime) {
        ViewConfiguration configuration = ViewConfiguration.get(pager.getContext());
        float seconds = Math.max(endTime - startTime, 1) / 1000f;
        return Math.abs(distance) > configuration.getScaledTouchSlop()
                && Math.abs(distance) / seconds > configuration.getScaledMinimumFlingVelocity();
    }
}
