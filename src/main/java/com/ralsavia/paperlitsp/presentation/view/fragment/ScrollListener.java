/*
 * Opens the issue nearest the middle of the issue list once a user scroll ends, when the template
 * asks for automatic selection. onScrolled records real movement in the fragment's pending flag;
 * onScrollStateChanged acts only when the list becomes idle with that flag set. It reads the
 * fragment's issues list and picks among the visible children by the distance of their centres to
 * the list's centre.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.reader.model.IssueModel;

/**
 * When a user scroll of the issue list settles, the issue nearest the list's centre is opened,
 * for templates that select issues by themselves.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    private final MainPublicationIssueSelectionFragment fragment;
    private final NewsstandTemplate template;
    private final int templateId;

    ScrollListener(MainPublicationIssueSelectionFragment fragment, NewsstandTemplate template, int templateId) {
        this.fragment = fragment;
        this.template = template;
        this.templateId = templateId;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls onScrolled with both deltas 0 after a layout pass, so only
        // actual movement marks a selection as pending.
        if (dx != 0 || dy != 0) {
            fragment.setSelectionPending(true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !fragment.isSelectionPending()) {
            return;
        }
        // The flag is cleared before the template check, so a later idle state without new
        // movement does not select again.
        fragment.setSelectionPending(false);
        // A null context means the fragment is no longer attached, and nothing is opened.
        if (fragment.getContext() == null || !template.shouldAutoSelectIssue(fragment.getContext(), templateId)) {
            return;
        }
        int centerX = recyclerView.getWidth() / 2;
        int centerY = recyclerView.getHeight() / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Distance is the sum of horizontal and vertical offsets. With a 1000 by 400 list the
            // centre is (500, 200); a child spanning 300 to 600 and 0 to 400 has centre (450, 200)
            // and distance 50.
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centerX)
                    + Math.abs((child.getTop() + child.getBottom()) / 2 - centerY);
            int position = recyclerView.getChildAdapterPosition(child);
            // Children with no adapter position, or beyond the issues list, are skipped; on a tie
            // the strict comparison keeps the earlier child.
            if (distance < bestDistance && position != RecyclerView.NO_POSITION && position < fragment.issues.size()) {
                best = position;
                bestDistance = distance;
            }
        }
        IssueModel issue = best == RecyclerView.NO_POSITION ? null : fragment.issues.get(best);
        if (issue != null) {
            fragment.openIssue(issue);
        }
    }
}
