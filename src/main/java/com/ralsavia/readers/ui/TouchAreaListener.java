package com.ralsavia.readers.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.gesture.TapListener;

/**
 * Turns a single tap on a touch area into a toggle of the reader's chrome: TapListener.onTap, or
 * for a ReaderController its back action (which shows the chrome when hidden and hides it
 * otherwise). Other gestures are left to the view.
 */
public class TouchAreaListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public TouchAreaListener(Context context, final ReaderController controller) {
        this(context, controller::onBackPressed);
    }

    public TouchAreaListener(Context context, final TapListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
