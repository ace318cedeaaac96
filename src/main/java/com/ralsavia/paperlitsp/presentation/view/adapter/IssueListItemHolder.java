/*
 * Holds one row of the newsstand list. bind stores the position, lets the template style the row,
 * then IssueRowBinder fills the content and sends taps to the archive adapter's actions. Selection
 * is shown only as a highlight: removing it re-runs the template styling with the stored position,
 * so it relies on bind having run first. recycle and release clear the row listener and unbind the
 * view from the ConfigBinder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueItemView;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;
import com.ralsavia.reader.model.IssueModel;

/**
 * A row of the newsstand issue list, styled by the template; the selected issue is highlighted.
 */
public class IssueListItemHolder extends SPViewHolder implements IssueItemView<IssueModel> {
    private final ConfigBinder binder;
    private final int templateId;
    private final NewsstandTemplate template;
    /**
     * Position from the latest bind; setHighlighted(false) needs it to restyle the row.
     */
    private int position;

    public IssueListItemHolder(ConfigBinder binder, int templateId, View itemView, NewsstandTemplate template) {
        super(itemView);
        this.binder = binder;
        this.templateId = templateId;
        this.template = template;
    }

    @Override
    public void bind(SelectableItem<IssueModel> entry, int position, boolean multiplePublications, IssueSelector selector, ArchiveAdapter actions, FragmentActivity activity) {
        this.position = position;
        // The template styles the row first; IssueRowBinder then sets text, visibility and
        // listeners on top of that styling.
        template.bindIssueHolder(templateId, activity, binder, this, position);
        IssueRowBinder.bind(itemView, entry.getItem(), template.getBuyButtonText(templateId), actions);
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            template.applyHighlightBackground(itemView.getContext(), itemView, templateId, binder);
        } else {
            // There is no separate undo for the highlight: styling the row again with the stored
            // position restores its normal look, using the view's context because no activity is
            // at hand here.
            template.bindIssueHolder(templateId, itemView.getContext(), binder, this, position);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        setHighlighted(selected);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void recycle() {
        release();
    }

    public void release() {
        itemView.setOnClickListener(null);
        // The holder may be built without a ConfigBinder, so unbinding is skipped then.
        if (binder != null) {
            binder.unbindView(itemView);
        }
    }
}
