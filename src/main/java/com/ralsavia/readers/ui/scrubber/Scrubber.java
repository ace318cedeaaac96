package com.ralsavia.readers.ui.scrubber;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The page scrubber: a bar over the pages with the picked page's number.
 */
public class Scrubber extends LinearLayout {

    public interface OnPagePickedListener {
        /**
         * @param pageIndex zero-based
         */
        void onPagePicked(int pageIndex);
    }

    private final SeekBar bar;
    private final TextView label;
    private OnPagePickedListener listener;

    public Scrubber(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        bar = new SeekBar(context);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(pad, 0, 0, 0);
        addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onPagePicked(seekBar.getProgress());
                }
            }
        });
    }

    public void setOnPagePickedListener(OnPagePickedListener listener) {
        this.listener = listener;
    }

    /**
     * @param pageIndex zero-based
     */
    public void setPages(int pageCount, int pageIndex) {
        bar.setMax(Math.max(0, pageCount - 1));
        bar.setProgress(Math.max(0, pageIndex));
        showLabel(bar.getProgress());
    }

    public int getPage() {
        return bar.getProgress();
    }

    private void showLabel(int pageIndex) {
        label.setText((pageIndex + 1) + "/" + (bar.getMax() + 1));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
