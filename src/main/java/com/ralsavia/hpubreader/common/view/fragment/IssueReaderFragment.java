/*
 * Adds page navigation with a back history to the issue screens: goToPage records a page and shows
 * it, goBack drops the last page and shows the one before, and subclasses supply showPage. It also
 * requires the host activity to implement ReaderListener, which answers whether navigation is
 * allowed.
 */
package com.ralsavia.hpubreader.common.view.fragment;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public abstract class IssueReaderFragment extends IssueFragment {

    public static final String TAG = IssueReaderFragment.class.getSimpleName();
    protected ReaderListener listener;
    /**
     * Pages in visit order; consecutive repeats are never stored, and goBack is the only remover.
     */
    private final ArrayList<Integer> pageHistory = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ReaderListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public void goToPage(int position) {
        Log.d(TAG, "goToPage: " + position);
        pushPage(position);
        showPage(position);
    }

    public void pushPage(int position) {
        int length = pageHistory.size();
        // The Integer is unboxed, so pages compare by value. Example: from [3, 5], pushPage(5)
        // adds nothing, pushPage(7) gives [3, 5, 7], and a later pushPage(3) adds 3 again because
        // only the last entry is checked.
        if (length == 0 || pageHistory.get(length-1) != position) {
            pageHistory.add(position);
        }
    }

    public abstract void showPage(int position);

    /**
     * Requires onAttach to have run, since listener is set there.
     */
    public boolean canNavigate() {
        return listener.isNavigable();
    }

    public void goBack() {
        int size = pageHistory.size();
        // One entry is always kept as the page to fall back to. Example: [3, 5, 7] becomes [3, 5]
        // and page 5 is shown without being pushed again; from [3] nothing happens.
        if (size > 1){
            pageHistory.remove(size-1);
            showPage(pageHistory.get(size-2));
        }
    }

    public interface ReaderListener {
        boolean isNavigable();
        void onPageLoaded(int page, String url);
    }

}
