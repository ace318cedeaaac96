/*
 * Builds its own Scrubber, hidden at first, that setScrubber can link to the panel's Scrubber.
 * Showing it hides the linked scrubber and places its own on the given page. A page picked on it
 * goes to the registered ReaderController through ScrubberPanelFragment.goToPage and is copied
 * onto the linked scrubber.
 */
package com.ralsavia.readers.ui.scrubber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralsavia.readers.ReaderHost;

/**
 * The scrubber shown with the toolbar. It stands in for the panel's scrubber, which it hides and
 * keeps on the same page.
 */
public class ScrubberFragment extends Fragment {

    private Scrubber ownScrubber;
    private Scrubber panelScrubber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ownScrubber = new Scrubber(inflater.getContext());
        ownScrubber.setOnPagePickedListener(pageIndex -> {
            ScrubberPanelFragment.goToPage(pageIndex);
            if (panelScrubber != null) {
                // Keeps the hidden panel scrubber on the picked page, so the two match when that
                // panel is shown again.
                panelScrubber.setPages(count(), pageIndex);
            }
        });
        ownScrubber.hide();
        return ownScrubber;
    }

    public void setScrubber(Scrubber scrubber) {
        panelScrubber = scrubber;
    }

    /**
     * @param currentPageIndex one-based
     */
    public void show(int currentPageIndex) {
        if (ownScrubber != null) {
            if (panelScrubber != null) {
                panelScrubber.hide();
            }
            // The one-based page becomes the bar's zero-based index: page 3 sets progress 2.
            ownScrubber.setPages(count(), currentPageIndex - 1);
            ownScrubber.show();
        }
    }

    public void hide() {
        if (ownScrubber != null) {
            ownScrubber.hide();
        }
    }

    public boolean isShowing() {
        return ownScrubber != null && ownScrubber.getVisibility() == View.VISIBLE;
    }

    /**
     * Drops only the link to the panel's scrubber; this fragment's own view remains.
     */
    public void release() {
        panelScrubber = null;
    }

    private int count() {
        ReaderHost host = (ReaderHost) getActivity();
        // Without a host activity or an issue the count is 0, which gives a one-position bar.
        return host == null || host.getIssue() == null ? 0 : host.getIssue().getPageCount();
    }
}
