/*
 * A single horizontal LinearLayout inside the scroll view holds one TextView per title, and
 * positions in that row are the indices used everywhere. A tap selects its item before the
 * listener hears of it. setSelectedIndex called from code restyles and scrolls without calling the
 * listener. Replacing the items resets the selection to -1.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Strip of channel/section items under the home tabs, one of them selected. SelectionPresenter
 * fills it and hears the taps.
 */
public class NativeHomeSelectionBar extends HorizontalScrollView {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final LinearLayout strip;
    private OnItemSelectedListener listener;
    /**
     * -1 means nothing is selected, and getSelectedIndex returns it as is; SelectionPresenter
     * turns it into null.
     */
    private int selectedIndex = -1;

    public NativeHomeSelectionBar(Context context) {
        this(context, null);
    }

    public NativeHomeSelectionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeHomeSelectionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> titles) {
        strip.removeAllViews();
        // This is 12 dp in pixels, for example 36 px at density 3.0, with half of it (18 px) used
        // above and below each item.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(titles.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            // The final copy of the loop index lets each click lambda capture its own position.
            final int index = i;
            item.setOnClickListener(v -> {
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            });
            strip.addView(item);
        }
        // The old index may point past the new list, so it is cleared, and the new items start
        // unstyled.
        selectedIndex = -1;
    }

    public int getItemCount() {
        return strip.getChildCount();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks the item in bold and scrolls it into view; -1 clears the selection. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The cast holds because setItems adds only TextViews to the strip.
            TextView item = (TextView) strip.getChildAt(i);
            item.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            item.setSelected(i == index);
        }
        // An out-of-range index still turns bold off on every item but skips the scroll, since
        // there is no child to measure.
        if (index >= 0 && index < strip.getChildCount()) {
            // The target is the item's left edge within the strip, so the item lands at the bar's
            // start when the scroll range allows.
            smoothScrollTo(strip.getChildAt(index).getLeft(), 0);
        }
    }
}
