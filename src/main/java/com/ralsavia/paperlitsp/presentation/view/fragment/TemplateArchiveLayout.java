/*
 * Supplies the grid of an archive or bookmarks list from the template. configure builds the layout
 * manager and must run before getLayoutManager or getColumnWidth; until then getLayoutManager
 * returns null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;

/**
 * The archive or bookmarks grid of a template: its layout manager and the column width covers
 * are sized to.
 */
class TemplateArchiveLayout implements ArchiveLayout {
    private final Activity activity;
    private final boolean bookmarks;
    private final NewsstandTemplate template;
    private final int templateId;
    private RecyclerView.LayoutManager layoutManager;

    TemplateArchiveLayout(Activity activity, NewsstandTemplate template, int templateId, boolean bookmarks) {
        this.activity = activity;
        this.template = template;
        this.templateId = templateId;
        this.bookmarks = bookmarks;
    }

    @Override
    public void configure() {
        // The bookmarks flag picks which template factory makes the layout manager.
        layoutManager = bookmarks ? template.createBookmarksLayoutManager(templateId, activity)
                : template.createArchiveLayoutManager(templateId, activity);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getColumnWidth() {
        // A layout manager that is not a GridLayoutManager, null included, counts as one column.
        int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // The screen width is split evenly: 1080 pixels over 3 spans gives 360 per column.
        return activity.getResources().getDisplayMetrics().widthPixels / columns;
    }
}
