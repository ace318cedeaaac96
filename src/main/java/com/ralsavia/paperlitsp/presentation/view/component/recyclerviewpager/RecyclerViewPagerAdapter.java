/*
 * Maps RecyclerView page holders to fragments. onCreatePagerViewHolder builds an empty, full-size
 * FrameLayout with a fresh view id. onViewAttachedToWindow asks the subclass for a fragment and
 * commits it into that container, and a detach or recycle removes it again. Saved fragment states
 * are kept per adapter position, so a page scrolled away and back gets its state back through
 * createFragment. Transactions are committed synchronously, so the holder's fragment field and the
 * FragmentManager stay in step.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hosts one Fragment per page in a container of its own id. The page's fragment is added when
 * the page is attached to the window and removed, with its state kept, when it is detached or
 * recycled; both at once, while the container is in the window.
 */
public abstract class RecyclerViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentManager fragmentManager;
    /**
     * Saved fragment state, keyed by the position recorded when the fragment was created, not by
     * item. An entry is overwritten on each removal that can save state, and nothing here deletes
     * entries.
     */
    private final SparseArray<Fragment.SavedState> states = new SparseArray<>();

    public RecyclerViewPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public PagerViewHolder onCreatePagerViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // A distinct generated id per container lets each page's transaction target its own
        // FrameLayout rather than another page's.
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PagerViewHolder(container);
    }

    /**
     * Hook for subclasses to fill a page holder; it does nothing by default.
     */
    public void onBindPagerViewHolder(PagerViewHolder holder, int position) {
    }

    /** Null for a page without fragment, such as the loading item. */
    public abstract Fragment createFragment(int position, Fragment.SavedState state);

    /**
     * Called after the commit, with the position the fragment was created for, so subclasses
     * receive an already added fragment; empty by default.
     */
    public void onFragmentInstantiated(int position, Fragment fragment) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PagerViewHolder) {
            PagerViewHolder page = (PagerViewHolder) holder;
            // NO_POSITION appears while the item is being removed or the data changed before
            // layout; such a holder gets no fragment.
            int position = page.getAdapterPosition();
            // A holder that still carries a fragment keeps it instead of getting a second one.
            if (position == RecyclerView.NO_POSITION || page.fragment != null) {
                return;
            }
            // SparseArray.get returns null for a missing key, so a first visit passes no state.
            Fragment fragment = createFragment(position, states.get(position));
            if (fragment != null) {
                page.fragment = fragment;
                // Recorded apart from the holder's adapter position, which may already be
                // NO_POSITION or shifted by the time removeFragment saves state under it.
                page.position = position;
                // commitNowAllowingStateLoss adds the fragment before the next line runs and does
                // not throw when the manager has already saved its state.
                fragmentManager.beginTransaction().replace(page.itemView.getId(), fragment).commitNowAllowingStateLoss();
                onFragmentInstantiated(position, fragment);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        removeFragment(holder);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A recycle can come without a prior detach, so removal runs here too; after a detach the
        // field is already null and removeFragment does nothing.
        removeFragment(holder);
        super.onViewRecycled(holder);
    }

    private void removeFragment(RecyclerView.ViewHolder holder) {
        if (holder instanceof PagerViewHolder && ((PagerViewHolder) holder).fragment != null) {
            PagerViewHolder page = (PagerViewHolder) holder;
            // saveFragmentInstanceState only works on an added fragment, and after the manager
            // saved its own state the older entry for this position is kept instead.
            if (page.fragment.isAdded() && !fragmentManager.isStateSaved()) {
                states.put(page.position, fragmentManager.saveFragmentInstanceState(page.fragment));
            }
            // The removal is committed even when no state could be saved.
            fragmentManager.beginTransaction().remove(page.fragment).commitNowAllowingStateLoss();
            // Cleared so the next attach of this holder, possibly at another position, creates a
            // fresh fragment.
            page.fragment = null;
        }
    }

    /**
     * Its itemView is the container; fragment is non-null from the commit until removal, and
     * position is where that fragment was created.
     */
    public static class PagerViewHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position = RecyclerView.NO_POSITION;

        public PagerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
