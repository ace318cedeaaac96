/*
 * Holds a Scrubber, hidden at first, that sends the picked page to the ReaderController from
 * ReaderRegistry. goToPage is package-visible, so ScrubberFragment uses the same path.
 */
package com.ralsavia.readers.ui.scrubber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.ReaderRegistry;

/**
 * The panel holding the page scrubber, shown when the reader's chrome is hidden.
 */
public class ScrubberPanelFragment extends Fragment {

    private Scrubber scrubber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrubber = new Scrubber(inflater.getContext());
        scrubber.setOnPagePickedListener(ScrubberPanelFragment::goToPage);
        scrubber.hide();
        return scrubber;
    }

    static void goToPage(int pageIndex) {
        ReaderController controller = ReaderRegistry.getController();
        if (controller != null) {
            // Passes true here, where the bookmark, search, thumbnail and table-of-contents panels
            // pass false.
            controller.onPageChanged(pageIndex, true);
        }
    }

    /** Null until the view exists. */
    public Scrubber getScrubber() {
        return scrubber;
    }

    public void show() {
        if (scrubber != null) {
            // The activity must be a ReaderHost; its page index, taken as one-based, becomes the
            // bar's zero-based position, and a missing issue gives a count of 0.
            ReaderHost host = (ReaderHost) getActivity();
            int count = host.getIssue() == null ? 0 : host.getIssue().getPageCount();
            scrubber.setPages(count, host.getPageIndex() - 1);
            scrubber.show();
        }
    }

    public void hide() {
        if (scrubber != null) {
            scrubber.hide();
        }
    }
}
