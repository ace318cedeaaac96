/*
 * A horizontal scroll view holding one Strip row of tabs. setViewPager registers two listeners
 * once per pager: page scrolls move the indicator and scroll the tab into view, and an adapter
 * change rebuilds the tabs. populateTabs rebuilds every tab from the adapter's page titles with
 * the template's layout, padding and text size; setSelectedTemplate calls it once a pager is set.
 * Strip draws the indicator between the current tab and the next one according to the scroll
 * offset.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateViews;

/**
 * Tab strip of a ViewPager: one tab per page title, styled per template, with the selected tab
 * underlined; a tap shows that page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Template lookups for tab layout, padding and text size, keyed by the template id.
     */
    private final NewsstandTemplate templates = new NewsstandTemplateViews();
    private final Strip strip;
    private ViewPager viewPager;
    /**
     * Template id 0 until setSelectedTemplate is called.
     */
    private int template;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the strip stretch to the full width, so evenly distributed
        // tabs share all of it.
        setFillViewport(true);
        strip = new Strip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used; calling with no colours throws
        // ArrayIndexOutOfBoundsException.
        strip.paint.setColor(colors[0]);
        strip.invalidate();
    }

    public void setSelectedTemplate(int template) {
        this.template = template;
        if (viewPager != null) {
            populateTabs();
        }
    }

    public void setViewPager(ViewPager pager, boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        // Listeners are added only when the pager changes, so repeated calls with the same pager
        // do not stack them.
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int pixels) {
                    strip.onPageScrolled(position, offset);
                }
            });
            pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> populateTabs());
        }
        // Rebuilt on every call, so a new distributeEvenly value takes effect.
        populateTabs();
    }

    private void populateTabs() {
        // All tabs go first; with no adapter the strip stays empty.
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int layout = templates.getSlidingTabLayoutId(template);
        Rect padding = templates.getTabPadding(context, template);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A layout id of -1 means the template has no tab layout, and a plain TextView is
            // used; an inflated layout that is not a TextView must contain R.id.sliding_tab_title,
            // or setText below throws.
            View tab = layout != -1 ? LayoutInflater.from(context).inflate(layout, strip, false) : new TextView(context);
            TextView title = tab instanceof TextView ? (TextView) tab : tab.findViewById(R.id.sliding_tab_title);
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text != null ? text : "");
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, templates.getTabTextSize(context, template));
            tab.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            // Evenly distributed tabs get zero width and weight 1, so each takes an equal share;
            // otherwise each tab takes its own width and the strip can scroll.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            strip.addView(tab, lp);
        }
        // Places the indicator and scroll on the current page after a rebuild, with no offset.
        strip.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    /** The tabs' row, drawing the indicator under the selected tab as the pager scrolls. */
    private class Strip extends LinearLayout {
        final Paint paint = new Paint();
        /**
         * Page index and its fraction, from 0 to below 1, toward the next page, as reported by the
         * ViewPager.
         */
        private int position;
        private float offset;

        Strip(Context context) {
            super(context);
            // A LinearLayout does not call onDraw by default, so this is needed for the indicator
            // to appear.
            setWillNotDraw(false);
            // Black until setSelectedIndicatorColors sets a colour.
            paint.setColor(0xFF000000);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
            View tab = getChildAt(position);
            if (tab != null) {
                // Runs on every scroll step and scrolls so the selected tab's left edge sits at
                // the left of the visible area, as far as the scroll range allows.
                SlidingTabLayout.this.smoothScrollTo(tab.getLeft(), 0);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 250; at offset 0.5 the
            // indicator spans 50 to 175. The last tab has no next one, so its indicator does not
            // move.
            if (next != null && offset > 0) {
                left += (next.getLeft() - left) * offset;
                right += (next.getRight() - right) * offset;
            }
            // 3 dp in pixels, e.g. 6 px at density 2, drawn along the bottom edge of the strip.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
