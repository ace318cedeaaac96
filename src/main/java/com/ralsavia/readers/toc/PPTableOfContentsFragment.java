/*
 * Builds a hidden white ListView of the issue's section titles and implements TableOfContentsView,
 * so a reader can attach, open and release it. load reads the issue from the attached host, or
 * from the activity when none is attached, and refills sections and the adapter in the same order;
 * show reloads before becoming visible. A tapped row hides the list and sends the section's page,
 * made zero-based, to the activity's ReaderController.
 */
package com.ralsavia.readers.toc;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.readers.ReaderHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue's table of contents in the reader's ToC container: its sections, a tap on one going
 * to its (one-based) page. Hidden until opened.
 */
public class PPTableOfContentsFragment extends Fragment implements TableOfContentsView {

    private final List<PPSection> sections = new ArrayList<>();
    private ListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Set by attach and cleared by detach and release; while it is null, load uses the activity as
     * host.
     */
    private ReaderHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(sections.get(position)));
        list.setVisibility(View.GONE);
        // Loads again here because a setIssue that arrives before the view exists finds adapter
        // null and returns early.
        load();
        return list;
    }

    @Override
    public void setIssue(boolean open, IssueModel issue) {
        load();
        if (open) {
            show();
        }
    }

    private void load() {
        // With no host attached, the activity is cast to ReaderHost, so it must be one.
        ReaderHost reader = host != null ? host : (ReaderHost) getActivity();
        PPIssue issue = reader == null ? null : reader.getIssue();
        if (adapter == null || issue == null) {
            return;
        }
        sections.clear();
        sections.addAll(issue.getSections());
        List<String> titles = new ArrayList<>();
        for (PPSection section : sections) {
            titles.add(section.getTitle());
        }
        adapter.clear();
        adapter.addAll(titles);
    }

    private void open(PPSection section) {
        // The controller always comes from the activity, not from the attached host.
        ReaderController controller = ((ReaderHost) getActivity()).getReaderController();
        hide();
        if (controller != null) {
            // A section on page 1 goes to index 0; a page of 0 or below is clamped to 0 as well.
            controller.onPageChanged(Math.max(0, section.getPage() - 1), false);
        }
    }

    public void show() {
        if (list != null) {
            load();
            list.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (list != null) {
            list.setVisibility(View.GONE);
        }
    }

    /** Opens the panel when closed, closes it when open. */
    public void toggle() {
        if (isOpen()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void attach(ReaderHost host) {
        this.host = host;
        // Attaching hides the list, which stays hidden until show, toggle or setIssue with open
        // true.
        hide();
    }

    @Override
    public void detach(ReaderHost host) {
        hide();
        this.host = null;
    }

    @Override
    public boolean isOpen() {
        return list != null && list.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        // Only the sections and the host are dropped; the adapter's titles remain until the next
        // load.
        sections.clear();
        host = null;
    }
}
