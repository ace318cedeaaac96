/*
 * Turns horizontal gestures into panel swipe callbacks. Scroll and fling both measure raw X travel
 * from the gesture's first down event to the current event and pass it to the panel, which decides
 * whether to enable navigation or move the pager.
 */
package com.ralsavia.reader.fragment.panels;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class HorizontalSwipeListener extends GestureDetector.SimpleOnGestureListener {

	private final PPPanelFragment panel;
	
	public HorizontalSwipeListener(PPPanelFragment panel) {
        this.panel = panel;
    }
    
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float travelX = e2.getRawX() - e1.getRawX();
		panel.onSwipeScrolled(travelX);
		return super.onScroll(e1, e2, distanceX, distanceY);
	};
	    
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float travelX = e2.getRawX() - e1.getRawX();
		// Travel is passed both as is and negated. A rightward drag gives a positive distance,
		// which the panel reads as going back; a leftward drag gives a positive opposite distance,
		// which it reads as going forward.
		panel.onSwipeFling(travelX, -travelX, velocityX);
		return super.onFling(e1, e2, velocityX, velocityY);
    }
}
