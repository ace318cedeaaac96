/*
 * Holds the bookmarks tab's dependencies and supplies its grid layout, item layout id and
 * BookmarkItemHolder. For each bookmarked issue it also supplies an ArchiveAdapter whose tap opens
 * the issue through a ralsavia openissue URI and whose long press goes to the template's own
 * adapter. The page in that URI is found in the shared bookmark store by matching a stored
 * bookmark's file path to the issue's directory and reading the page segment of its key.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.internal.navigator.UriNavigationHandler;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.BookmarkPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.adapter.BookmarkItemHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.BookmarksIssueAdapter;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.navigation.ArchiveListener;

import java.util.Collections;
import java.util.Objects;

/**
 * The bookmarks tab's template parts: grid, item layout and holder, and the tap handler of each
 * bookmarked issue.
 */
public class BookmarkHelper {
    private final ConfigBinder binder;
    private final ArchiveBridge bridge;
    private final int selectedTemplate;
    private final IssueMapper mapper;
    private final NewsstandTemplate template;
    private final FragmentActivity activity;
    private final ArchiveListener listener;
    private final BookmarkPresenter presenter;

    public BookmarkHelper(ConfigBinder binder, ArchiveBridge bridge, int selectedTemplate, IssueMapper mapper, NewsstandTemplate template,
                          FragmentActivity activity, ArchiveListener listener, BookmarkPresenter presenter) {
        this.binder = binder;
        this.bridge = bridge;
        this.selectedTemplate = selectedTemplate;
        this.mapper = mapper;
        this.template = template;
        this.activity = activity;
        this.listener = listener;
        this.presenter = presenter;
    }

    public ArchiveLayout getLayout() {
        // true selects the bookmarks variant of the grid; ArchiveCallbackImpl passes false.
        return new TemplateArchiveLayout(activity, template, selectedTemplate, true);
    }

    public int getLayoutId() {
        // Unlike the archive's item layout, this id does not vary between phone and tablet.
        return template.getBookmarkElementLayoutId(selectedTemplate);
    }

    public RecyclerView.ViewHolder createViewHolder(View itemView, BookmarksIssueAdapter source) {
        return new BookmarkItemHolder(itemView, source, template, selectedTemplate, binder);
    }

    /**
     * A tap opens the issue at the bookmarked page, as ralsavia://openissue/PUBLICATION/ISSUE/PAGE
     * does (the issue as the server and the device know it); the rest is the template's.
     */
    public ArchiveAdapter createActionHandler(RecyclerView.ViewHolder holder, PPArchivedIssue bookmark) {
        // The template's adapter is built once per call and captured by the anonymous adapter
        // below, which uses it only for long presses.
        IssueModel model = mapper.map(bookmark.getId(), bookmark, null);
        ArchiveAdapter actions = template.createIssueAdapter(selectedTemplate, activity, model, listener, presenter);
        return new ArchiveAdapter() {
            @Override
            public void onItemClick(View v) {
                // The page is looked up again on every tap. For example, publication p1, issue i9
                // and stored page 12 give the path openissue/p1/i9/12.
                new UriNavigationHandler().handleUri(activity, "ralsavia://openissue/" + bookmark.getPublicationId() + "/"
                        + bookmark.getIssueId() + "/" + page(bookmark));
            }

            @Override
            public void onItemLongClick(View v) {
                // The long press keeps the template's behaviour, while the tap is replaced by the
                // URI navigation above.
                actions.onItemLongClick(v);
            }
        };
    }

    /**
     * The page of the stored bookmark (key "publication/issue/reader/page[/preview]") this entry was
     * made from: the entry's directory is the bookmark's file path, which names the page.
     */
    private static int page(PPArchivedIssue bookmark) {
        // Several stored bookmarks may match this publication and issue, so the file path picks
        // the one this entry came from.
        for (BookmarkItem item : DisplayUtils.getBookmarkStore().findBookmarks(
                Collections.singletonList(bookmark.getPublicationId()), bookmark.getIssueId())) {
            // For example, "p1/i9/r/12/preview" splits into five parts, and index 3 holds 12.
            String[] key = item.getPageName().split("/");
            // Objects.equals accepts a null on either side, and a key with fewer than four parts
            // is skipped rather than indexed past its end.
            if (Objects.equals(item.getFilePath(), bookmark.getDirectory()) && key.length > 3) {
                // The first matching bookmark wins, and later matches are not read.
                return Integer.parseInt(key[3]);
            }
        }
        // With no matching bookmark, the issue opens at page 0.
        return 0;
    }
}
