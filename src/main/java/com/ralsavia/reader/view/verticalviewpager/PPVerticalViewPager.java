/*
 * Gives a vertical pager no swipe logic of its own: every setter and each intercepted touch event
 * goes to one SwipeController that is fixed at construction. When the controller must change the
 * current item, it receives this pager as the target. onTouchEvent and onInterceptTouchEvent both
 * return false, so the pager itself neither intercepts nor consumes touches.
 */
package com.ralsavia.reader.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.reader.util.navigation.FragmentProvider;
import com.ralsavia.reader.view.PanelPager;
import com.ralsavia.reader.view.SwipeController;

public class PPVerticalViewPager extends VerticalViewPager implements PanelPager {

  /**
   * A constructor without a controller creates a fresh SwipeController, so pagers built this way
   * share no swipe state.
   */
  public PPVerticalViewPager(Context context, AttributeSet attrs) {

    this(context, attrs, new SwipeController());
  }

  public PPVerticalViewPager(Context context, AttributeSet attrs, SwipeController swipeController) {

    super(context, attrs);
    this.swipeController = swipeController;
  }

  public PPVerticalViewPager(Context context) {

    this(context, new SwipeController());
  }

  public PPVerticalViewPager(Context context, SwipeController swipeController) {

    super(context);
    this.swipeController = swipeController;
  }

  /**
   *
   * @see PanelPager#setEnableGoNativeNext(boolean)
   */
  @Override
  public void setEnableGoNativeNext(boolean enableGoNativeNext) {

    swipeController.setEnableGoNativeNext(enableGoNativeNext);
  }

  public void setEnableSwipeBetweenSections(boolean enableSwipeBetweenSections) {

    swipeController.setEnableSwipeBetweenSections(enableSwipeBetweenSections);
  }

  @Override
  public void setCurrentItemOnSwipe(int item) {

    // Passes this pager so the controller can apply the item change to it.
    swipeController.setCurrentItemOnSwipe(this, item);
  }

  public void setEnablePageChangeOnFling(boolean enablePageChangeOnFling) {

    swipeController.setEnablePageChangeOnFling(enablePageChangeOnFling);
  }

  @Override
  public void setEnableGoNativePrev(boolean enableGoNativePrev) {

    swipeController.setEnableGoNativePrev(enableGoNativePrev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    return false;
  }

  /**
   * Hands the event to the swipe controller and never intercepts it.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    // The controller receives the touch Y and the current vertical scroll offset, and the return
    // value stays false whatever it decides.
    swipeController.handleInterceptTouchEvent(this, ev, ev.getY(), this.getScrollY());
    return false;
  }

  public void setTouchEnabled(boolean enable) {

    swipeController.setTouchEnabled(enable);
  }

  private final SwipeController swipeController;

  public void setAdapter(FragmentProvider fragmentProvider)
  {
    // The provider must also be a VerticalPagerAdapter; any other implementation fails here with a
    // ClassCastException.
    super.setAdapter((VerticalPagerAdapter) fragmentProvider);
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

    // Always throws, so no listener can be attached through this method.
    throw(new IllegalArgumentException("A vertical ViewPager should use only a vertical OnPageChangeListener"));
  }
}
