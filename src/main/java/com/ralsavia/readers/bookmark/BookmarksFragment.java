/*
 * Builds, in code, a white vertical panel with a toggle button above a list of the open issue's
 * bookmarks, and hides it until show(). show() rereads the bookmarks through reload() before
 * making the panel visible. The toggle button changes the current page's bookmark and reloads, and
 * a tap on a row moves the reader to that bookmark's page and hides the panel. The issue, current
 * page, reader key and readable flag are read from the host activity on each call, not stored. The
 * items list and the adapter's labels share positions, so a tapped row index picks the
 * BookmarkItem at the same index.
 */
package com.ralsavia.readers.bookmark;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralsavia.hpubreader.common.view.fragment.IssueReaderFragment;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.readers.Injector;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks panel of the open issue: a button adding or removing the current page's bookmark,
 * and the issue's bookmarks, a tap on one going to its page. Hidden until shown.
 */
public class BookmarksFragment extends Fragment {
    /**
     * Set through BookmarksFragmentInjector; when null, opening a bookmark sends no analytics
     * event.
     */
    ReaderHelper analytics;
    /**
     * Also injected; when null the toggle button gets no bound color and onDestroyView has nothing
     * to unbind.
     */
    ConfigBinder settings;

    /**
     * Reads and changes the bookmarks; it gets its own dependencies in onCreate, before reload or
     * toggle can use it.
     */
    private final BookmarkHelper helper = new BookmarkHelper();
    /**
     * Kept parallel to the adapter's rows: reload fills both in the same order, so row n is
     * items.get(n).
     */
    private final List<BookmarkItem> items = new ArrayList<>();
    private LinearLayout panel;
    private Button toggleButton;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's fields are injected before any view exists, so onCreateView can already
        // see settings.
        Injector.inject(this);
        Injector.inject(helper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        toggleButton = new Button(inflater.getContext());
        toggleButton.setOnClickListener(v -> toggleCurrentPage());
        panel.addView(toggleButton);
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This binding is undone in onDestroyView, so each created view binds the button once.
        if (settings != null) {
            settings.bindColor(R.string.key_primary_background_color_1, toggleButton);
        }
        // Stays hidden until show(), which reloads first, so a shown panel lists the bookmarks as
        // read at that moment when an issue is available.
        panel.setVisibility(View.GONE);
        return panel;
    }

    @Override
    public void onDestroyView() {
        if (settings != null) {
            settings.unbindView(toggleButton);
        }
        super.onDestroyView();
    }

    public boolean isShowing() {
        // False before onCreateView, while panel is still null.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public boolean isOpen() {
        return isShowing();
    }

    public void show() {
        if (panel != null) {
            reload();
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void close() {
        hide();
    }

    /** Reads the issue's bookmarks again. */
    public void reload() {
        PPIssue issue = issue();
        // Without a view or an issue, items, labels and button text keep their previous values.
        if (panel == null || issue == null) {
            return;
        }
        items.clear();
        items.addAll(helper.getBookmarks(issue));
        List<String> labels = new ArrayList<>();
        for (BookmarkItem item : items) {
            // Each label is the page-number string for the page that BookmarkHelper.pageOf gives
            // for the bookmark.
            labels.add(getString(R.string.sp_page_number, BookmarkHelper.pageOf(item)));
        }
        adapter.clear();
        adapter.addAll(labels);
        // The text shows whether the current page is bookmarked at this moment, so it flips after
        // each toggle because toggleCurrentPage calls reload.
        toggleButton.setText(helper.isBookmarked(issue, page(), readerKey(), readable())
                ? R.string.sp_remove_bookmark : R.string.sp_add_bookmark);
    }

    /** Closes the panel when another one opens. */
    public void refresh() {
        hide();
    }

    private void toggleCurrentPage() {
        PPIssue issue = issue();
        if (issue != null) {
            helper.toggle(issue, page(), readerKey(), readable());
            reload();
            // The options menu is rebuilt after a change, so menu state that depends on bookmarks
            // is computed again.
            getActivity().invalidateOptionsMenu();
        }
    }

    private void open(BookmarkItem item) {
        // pageOf is taken as one-based: a bookmark on page 5 gives index 4 for both navigation
        // calls, while analytics reports 5.
        int index = BookmarkHelper.pageOf(item) - 1;
        Activity activity = getActivity();
        if (analytics != null) {
            analytics.track(issue(), "bookmark", "open", String.valueOf(index + 1));
        }
        // A ReaderActivity is driven through its reader fragment, another host through its
        // ReaderController; with neither, the panel is only hidden.
        if (activity instanceof ReaderActivity) {
            IssueReaderFragment reader = ((ReaderActivity) activity).getReaderFragment();
            if (reader != null) reader.goToPage(index);
        } else if (activity instanceof ReaderHost) {
            ReaderController controller = ((ReaderHost) activity).getReaderController();
            if (controller != null) controller.onPageChanged(index, false);
        }
        hide();
    }

    private PPIssue issue() {
        Activity activity = getActivity();
        // The com.ralsavia.reader host type is checked first, then the com.ralsavia.readers one;
        // any other activity yields null.
        if (activity instanceof com.ralsavia.reader.ReaderHost) {
            return ((com.ralsavia.reader.ReaderHost) activity).getIssue();
        }
        return activity instanceof ReaderHost ? ((ReaderHost) activity).getIssue() : null;
    }

    /** One-based. */
    private int page() {
        Activity activity = getActivity();
        if (activity instanceof com.ralsavia.reader.ReaderHost) {
            return ((com.ralsavia.reader.ReaderHost) activity).getPageIndex();
        }
        // When the activity is not the com.ralsavia.reader host, it is cast to the other host
        // type, so callers must have an activity of one of the two types.
        return ((ReaderHost) activity).getPageIndex();
    }

    private String readerKey() {
        Activity activity = getActivity();
        // Only ReaderActivity supplies an issue key; any other host uses the fixed key "pdf".
        return activity instanceof ReaderActivity ? ((ReaderActivity) activity).getIssueKey() : "pdf";
    }

    private boolean readable() {
        Activity activity = getActivity();
        if (activity instanceof com.ralsavia.reader.ReaderHost) {
            return ((com.ralsavia.reader.ReaderHost) activity).isIssueReadable();
        }
        // The flag comes from isIssueReadable on one host type and from isPurchased on the other.
        return ((ReaderHost) activity).isPurchased();
    }
}
