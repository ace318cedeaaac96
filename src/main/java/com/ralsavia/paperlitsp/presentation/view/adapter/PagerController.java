package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

/**
 * Creates and binds issue and loading rows for an adapter, and asks for more issues at the end.
 */
public interface PagerController {
    int getItemViewType(int position);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    RecyclerViewPagerAdapter.PagerViewHolder createPagerViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Null mutes it. */
    void setLoadMoreListener(LoadMoreListener listener);

    void enableLoadMore();

    /** Also drops the loading row. */
    void disableLoadMore();

    /** Appends the loading row unless it is already there. */
    void showLoadingItem();
}
