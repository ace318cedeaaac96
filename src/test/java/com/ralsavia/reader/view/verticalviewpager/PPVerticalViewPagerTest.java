/*
 * Robolectric tests of PPVerticalViewPager's swipe rules over three blank fragments in a 480 by
 * 800 pager. swipe sends only a down and an up event through onInterceptTouchEvent, with the
 * distance and the time between them chosen by the test. The pager moves to the next or previous
 * panel only when the matching permission has been granted, and each grant covers one move. Slow
 * short drags, a disabled fling, disabled touch and disabled section swiping leave the pager where
 * it is.
 */
package com.ralsavia.reader.view.verticalviewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.ralsavia.reader.util.navigation.FragmentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPVerticalViewPagerTest {

    private PPVerticalViewPager pager;

    @Before
    public void setUp() {
        // The pager needs an id for the fragment adapter, and it needs an exact measure and layout
        // so that it has a size to page over. The looper idle lets the adapter's fragments attach.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pager = new PPVerticalViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        FragmentProvider adapter = new VerticalPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getFragment(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        pager.setAdapter(adapter);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both events use x = 240, the horizontal centre. A move from y 700 to y 100 is an upward
     * swipe toward the next panel, and the up event's time sets the swipe speed.
     */
    private void swipe(float fromY, float toY, long millis) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, fromY, 0);
        MotionEvent up = MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 240, toY, 0);
        pager.onInterceptTouchEvent(down);
        pager.onInterceptTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeUpMovesToTheNextPanelWhenThePanelAllowsIt() {
        pager.setEnableGoNativeNext(true);
        // A 600 px upward swipe in 200 ms moves to index 1 once the next move is allowed.
        swipe(700, 100, 200);

        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void swipesMoveOnlyTheAllowedWayOncePerPermission() {
        // Without a permission, the same swipe leaves the pager at 0.
        swipe(700, 100, 200);
        assertEquals(0, pager.getCurrentItem());

        pager.setEnableGoNativeNext(true);
        pager.setEnableGoNativePrev(true);
        // A downward swipe at index 0 has no previous panel to go to, even with the previous move
        // allowed.
        swipe(100, 700, 200);
        assertEquals(0, pager.getCurrentItem());
        swipe(700, 100, 200);
        assertEquals(1, pager.getCurrentItem());
        // The next permission was used up by the move to 1, so a second upward swipe does not
        // page.
        swipe(700, 100, 200);
        assertEquals(1, pager.getCurrentItem());

        // A fresh previous permission lets setCurrentItemOnSwipe(0) go back.
        pager.setEnableGoNativePrev(true);
        pager.setCurrentItemOnSwipe(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void slowShortDragsDisabledTouchAndDisabledSectionsDoNotPage() {
        pager.setEnableGoNativeNext(true);
        // 200 px spread over 5000 ms is too slow and too short to page, even with the next move
        // allowed.
        swipe(500, 300, 5000);
        assertEquals(0, pager.getCurrentItem());

        // With fling paging off, a 200 px swipe in 100 ms does not page either.
        pager.setEnablePageChangeOnFling(false);
        swipe(700, 500, 100);
        assertEquals(0, pager.getCurrentItem());

        pager.setTouchEnabled(false);
        swipe(700, 100, 100);
        assertEquals(0, pager.getCurrentItem());

        // With swiping between sections disabled, setCurrentItemOnSwipe(1) leaves the pager at 0.
        pager.setEnableSwipeBetweenSections(false);
        pager.setCurrentItemOnSwipe(1);
        assertEquals(0, pager.getCurrentItem());
    }
}
