/*
 * Implements ArchiveHost by passing each request to the NewsstandTemplate with the chosen template
 * id: item layout, grid layout, BookmarkItemHolder creation and per-item action adapters. Binding
 * an item maps its archived issue to an IssueModel, loads the cover into the holder, and returns
 * the template's adapter built for that model and holder position. All fields are fixed at
 * construction, and the fragment is read at call time only for its resources and activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.LifecycleHandler;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.adapter.BookmarkItemHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueRowBinder;
import com.ralsavia.reader.fragment.archive.ArchiveHost;
import com.ralsavia.reader.fragment.archive.ArchiveIssueItem;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Gives the archive tab's ArchiveFragment the template's grid, item layout, holders and tap
 * handlers.
 */
class ArchiveCallbackImpl implements ArchiveHost {
    private final ArchiveIssueSelectionFragment fragment;
    private final IssueMapper mapper;
    private final NewsstandTemplate template;
    private final ArchiveListener listener;
    private final int selectedTemplate;
    private final ConfigBinder binder;
    private final LifecycleHandler presenter;

    ArchiveCallbackImpl(ArchiveIssueSelectionFragment fragment, IssueMapper mapper, NewsstandTemplate template, ArchiveListener listener,
                        int selectedTemplate, ConfigBinder binder, LifecycleHandler presenter) {
        this.fragment = fragment;
        this.mapper = mapper;
        this.template = template;
        this.listener = listener;
        this.selectedTemplate = selectedTemplate;
        this.binder = binder;
        this.presenter = presenter;
    }

    /** The item layout, which IssueAdapter inflates. */
    @Override
    public int getItemLayout() {
        // R.bool.is_phone comes from resource qualifiers, so phone and tablet devices pick
        // different item layouts for the same template.
        boolean isPhone = fragment.getResources().getBoolean(R.bool.is_phone);
        return template.getBookmarkLayoutId(selectedTemplate, isPhone);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View rootView, IssueAdapterSource source) {
        // Archive rows use the same holder class as the bookmarks tab, set up for this template.
        return new BookmarkItemHolder(rootView, source, template, selectedTemplate, binder);
    }

    @Override
    public ArchiveAdapter bindViewHolder(RecyclerView.ViewHolder holder, ArchiveIssueItem item) {
        // The archived issue's own id is the mapping key, and a new model is made on every bind.
        IssueModel model = mapper.map(item.getItem().getId(), item.getItem(), null);
        // The item layout has to contain R.id.issue_list_element_cover_image, which receives the
        // cover URI in string form.
        IssueRowBinder.loadCover(holder.itemView.findViewById(R.id.issue_list_element_cover_image), model.getCoverUri().toString());
        // A fresh action adapter on each bind, tied to the holder's position at that moment and
        // the shared presenter.
        return template.createArchiveItemAdapter(selectedTemplate, fragment.getActivity(), model, listener, holder.getAdapterPosition(), presenter);
    }

    @Override
    public ArchiveLayout getLayout() {
        // Passes false where BookmarkHelper passes true for the bookmarks grid.
        return new TemplateArchiveLayout(fragment.getActivity(), template, selectedTemplate, false);
    }
}
