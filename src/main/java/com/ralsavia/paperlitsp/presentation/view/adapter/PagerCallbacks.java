/*
 * The adapter owns the item list and the controller reads it through getItemAt and getItemCount,
 * where a null entry is the loading placeholder. The controller asks the adapter to add or remove
 * that placeholder and then sends the RecyclerView notification itself. Issue views come from the
 * two inflate methods; the list's loading view is built by the controller.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

/**
 * What an issue adapter supplies to its PagerController. A null item is the loading placeholder.
 */
public interface PagerCallbacks {
    Object getItemAt(int position);

    RecyclerView.ViewHolder inflateListViewHolder(LayoutInflater inflater, ViewGroup container, int viewType);

    RecyclerViewPagerAdapter.PagerViewHolder inflatePagerViewHolder(LayoutInflater inflater, ViewGroup container);

    void bindItem(RecyclerView.ViewHolder holder, int position);

    void addLoadingItem();

    void removeLoadingItem(int position);

    int getItemCount();
}
