/*
 * Shows the table of contents of the attached host's issue in an alert dialog and moves the reader
 * to the page of a tapped section. A host is given through attach, and setIssue reloads the
 * sections and, when asked to open, shows the dialog on a FragmentActivity host. sections and the
 * adapter's titles are filled together in load, so entry i of the adapter is sections.get(i), and
 * open relies on that. Calls need the order attach, then setIssue; without a host load yields an
 * empty list and nothing is shown.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapterPhone;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapterTablet;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.toc.TableOfContentsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue's table of contents as a dialog over the reader: its sections, a tap on one going to
 * its (one-based) page.
 */
public class SPTableOfContentsDialogFragment extends DialogFragment implements TableOfContentsView {
    private static final String TAG = "SPTableOfContentsDialogFragment";

    /**
     * Package-private, so it can be set before the dialog is created; onCreateDialog only builds
     * one when it is still null.
     */
    TocAdapter tocAdapter;
    private final List<PPSection> sections = new ArrayList<>();
    private ReaderHost host;

    public SPTableOfContentsDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (tocAdapter == null) {
            // The R.bool.is_phone resource picks the phone or tablet adapter.
            tocAdapter = getResources().getBoolean(R.bool.is_phone) ? new TocAdapterPhone() : new TocAdapterTablet();
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(tocAdapter);
        tocAdapter.setOnEntryClickListener(this::open);
        // Loading here as well as in setIssue fills a dialog recreated after a configuration
        // change, and covers setIssue having run before any adapter existed.
        load();
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }

    private void load() {
        PPIssue issue = host == null ? null : host.getIssue();
        // Clearing before refilling keeps sections and the adapter's titles the same length; a
        // missing host or issue leaves both empty.
        sections.clear();
        List<String> titles = new ArrayList<>();
        if (issue != null) {
            sections.addAll(issue.getSections());
            for (PPSection section : sections) {
                titles.add(section.getTitle());
            }
        }
        if (tocAdapter != null) {
            tocAdapter.setEntries(titles);
        }
    }

    private void open(int index) {
        // The controller is taken before dismissing, since dismissal does not clear host but the
        // lookup should not depend on later state.
        ReaderController controller = host != null ? host.getReaderController() : null;
        dismissAllowingStateLoss();
        // The bounds check drops taps on entries that no longer match the loaded sections.
        if (controller != null && index >= 0 && index < sections.size()) {
            // Section pages are one-based and the controller takes a zero-based index: page 5
            // becomes 4, and page 0 becomes max(0, -1) = 0.
            controller.onPageChanged(Math.max(0, sections.get(index).getPage() - 1), false);
        }
    }

    @Override
    public void setIssue(boolean open, IssueModel issue) {
        load();
        // The isAdded check stops a second show while the dialog is already added.
        if (open && host instanceof FragmentActivity && !isAdded()) {
            show(((FragmentActivity) host).getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void attach(ReaderHost host) {
        this.host = host;
    }

    @Override
    public void detach(ReaderHost host) {
        // The dialog is dismissed before host is cleared, and with state loss allowed, since
        // detaching may happen after the activity saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        this.host = null;
    }

    @Override
    public boolean isOpen() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void release() {
        sections.clear();
        host = null;
    }
}
