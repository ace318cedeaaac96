/*
 * Turns the adapter's list, where a null entry means loading, into two view types, and calls the
 * load-more listener from scroll events. When a scroll reaches the end, the call is posted to the
 * RecyclerView so the listener can change the adapter outside the scroll pass, and both conditions
 * are checked again when the post runs. showLoadingItem and disableLoadMore add or drop the
 * trailing null through the callbacks and notify the adapter themselves.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

/**
 * Watches the list's scroll: once the last rows show, the load-more listener is called (posted,
 * outside the scroll callback). A null item is the loading row, a centred progress bar.
 */
public class PagerControllerImpl implements PagerController {
    /**
     * The type depends only on whether the item at a position is null.
     */
    static final int TYPE_ITEM = 0;
    static final int TYPE_LOADING = 1;

    private final Context context;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final PagerCallbacks callbacks;
    private LoadMoreListener loadMoreListener;
    /**
     * Starts enabled, but nothing is called until a listener is set.
     */
    private boolean loadMoreEnabled = true;

    public PagerControllerImpl(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, PagerCallbacks callbacks) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.callbacks = callbacks;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Every scroll step near the end posts a call, so one load can receive several
                // onLoadMore calls unless disableLoadMore or a null listener stops them.
                if (loadMoreEnabled && loadMoreListener != null && isAtEnd()) {
                    rv.post(() -> {
                        // The state can change between posting and running, for example through
                        // disableLoadMore, so it is read again here.
                        if (loadMoreEnabled && loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    private boolean isAtEnd() {
        int count = callbacks.getItemCount();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The end counts as reached when the last visible position is within the last two items:
        // with 10 items, last visible 8 triggers (8 >= 8), 7 does not. An empty list or a layout
        // manager that is not a LinearLayoutManager never triggers.
        return count > 0 && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= count - 2;
    }

    @Override
    public int getItemViewType(int position) {
        return callbacks.getItemAt(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The list's loading row is built in code as a wrap-content frame with a centred spinner,
        // so the adapter needs no layout for it.
        if (viewType == TYPE_LOADING) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return callbacks.inflateListViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public RecyclerViewPagerAdapter.PagerViewHolder createPagerViewHolder(ViewGroup parent, int viewType) {
        // In pager mode the loading page reuses the adapter's pager holder and adds a centred
        // spinner; the cast needs the holder's itemView to be a ViewGroup.
        RecyclerViewPagerAdapter.PagerViewHolder holder = callbacks.inflatePagerViewHolder(LayoutInflater.from(parent.getContext()), parent);
        if (viewType == TYPE_LOADING) {
            ((ViewGroup) holder.itemView).addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == TYPE_ITEM) {
            callbacks.bindItem(holder, position);
        }
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    @Override
    public void disableLoadMore() {
        // Only a null entry in last position is removed; an empty list gives last -1 and is
        // skipped.
        loadMoreEnabled = false;
        int last = callbacks.getItemCount() - 1;
        if (last >= 0 && callbacks.getItemAt(last) == null) {
            callbacks.removeLoadingItem(last);
            adapter.notifyItemRemoved(last);
        }
    }

    @Override
    public void showLoadingItem() {
        int count = callbacks.getItemCount();
        // Adds when the list is empty or its last entry is real: with 5 entries and entry 4 null
        // nothing happens; with 0 entries one is inserted. The count read before the add is the
        // new entry's index.
        if (count == 0 || callbacks.getItemAt(count - 1) != null) {
            callbacks.addLoadingItem();
            adapter.notifyItemInserted(count);
        }
    }
}
