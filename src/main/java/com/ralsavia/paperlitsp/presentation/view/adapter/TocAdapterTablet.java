package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * Table of contents rows on tablets: the taller activated-style line.
 */
public class TocAdapterTablet extends TocAdapter {
    @Override
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_activated_1;
    }
}
