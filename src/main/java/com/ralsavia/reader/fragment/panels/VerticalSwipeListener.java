/*
 * Turns vertical gestures into panel swipe callbacks. It measures raw Y travel from the first down
 * event and passes it to the panel, so a downward drag reads as going back and an upward drag as
 * going forward.
 */
package com.ralsavia.reader.fragment.panels;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class VerticalSwipeListener extends GestureDetector.SimpleOnGestureListener {

	private final PPPanelFragment panel;
	
	public VerticalSwipeListener(PPPanelFragment panel) {
        this.panel = panel;
    }
    
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float travelY = e2.getRawY() - e1.getRawY();
        panel.onSwipeScrolled(travelY);
        return super.onScroll(e1, e2, distanceX, distanceY);
    };
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float travelY = e2.getRawY() - e1.getRawY();
        // Vertical fling velocity is passed, not horizontal, so the panel's velocity threshold
        // applies along the same axis as the travel.
        panel.onSwipeFling(travelY, -travelY, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
