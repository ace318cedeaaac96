package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * Table of contents rows on phones: one compact line each.
 */
public class TocAdapterPhone extends TocAdapter {
    @Override
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_1;
    }
}
